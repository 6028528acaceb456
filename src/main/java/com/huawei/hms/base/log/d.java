package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H44104b5d;

public class d implements b {
    public b a;

    @Override
    public void a(Context context, String tag) {
        if (a != null) {
            a.a(context, tag);
        }
    }

    @Override
    public void a(String message, int level, String category, String content) {
        Log.println(level, H44104b5d._se_v1("").intern() + category, content);
        if (a != null) {
            a.a(message, level, category, content);
        }
    }
}
