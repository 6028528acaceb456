/*
 * Looks up resource ids by name and type in the app's own package. The Resources and the package
 * name come from the first Context passed in and are cached in static fields; later calls reuse
 * them even when given a different Context.
 */
package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.H44104b5d;

public final class ResUtils {
    private static String packageName;
    private static Resources resources;

    public static int a(Context context, String str) {
        return getIdentifier(context, str, H44104b5d._se_v1("").intern());
    }

    private static int getIdentifier(Context context, String str, String type) {
        if (resources == null) {
            resources = context.getResources();
        }
        return resources.getIdentifier(str, type, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int b(Context context, String str) {
        return getIdentifier(context, str, H44104b5d._se_v1("").intern());
    }

    public static int getStringId(Context context, String str) {
        return getIdentifier(context, str, H44104b5d._se_v1("").intern());
    }

    /**
     * The id comes from the cached Resources, but the text is read through the passed context's
     * Resources.
     */
    public static String getString(Context context, String str) {
        try {
            return context.getResources().getString(getIdentifier(context, str, H44104b5d._se_v1("").intern()));
        } catch (Resources.NotFoundException e) {
            String message = H44104b5d._se_v1("").intern() + str;
            com.huawei.updatesdk.base.util.Logger.logWarning(H44104b5d._se_v1("").intern(), message);
            return "";
        }
    }
}
