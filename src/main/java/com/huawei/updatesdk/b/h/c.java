package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.H44104b5d;

public final class c {
    private static String a_3;
    private static Resources b;

    public static int a(Context context, String str) {
        return a(context, str, H44104b5d._se_v1("").intern());
    }

    private static int a(Context context, String str, String type) {
        if (b == null) {
            b = context.getResources();
        }
        return b.getIdentifier(str, type, a(context));
    }

    private static String a(Context context) {
        if (a_3 == null) {
            a_3 = context.getPackageName();
        }
        return a_3;
    }

    public static int b(Context context, String str) {
        return a(context, str, H44104b5d._se_v1("").intern());
    }

    public static int c(Context context, String str) {
        return a(context, str, H44104b5d._se_v1("").intern());
    }

    public static String d(Context context, String str) {
        try {
            return context.getResources().getString(a(context, str, H44104b5d._se_v1("").intern()));
        } catch (Resources.NotFoundException e) {
            String message = H44104b5d._se_v1("").intern() + str;
            com.huawei.updatesdk.base.util.Logger2.logWarning(H44104b5d._se_v1("").intern(), message);
            return "";
        }
    }
}
