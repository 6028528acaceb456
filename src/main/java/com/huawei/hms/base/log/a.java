package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H44104b5d;

public class a {
    public static final b c = new d();

    public String b;
    public int a = Log.INFO;

    public final c a(int level, String category, String message, Throwable exception) {
        c logItem = new c(8, b, level, category);
        logItem.a(message);
        logItem.a(exception);
        return logItem;
    }

    public void a(int level, String category, String message) {
        if (a(level)) {
            c logItem = a(level, category, message, null);
            String composedMessage = logItem.c() + logItem.a();
            c.a(composedMessage, level, category, message);
        }
    }

    public void a(Context context, int level, String tag) {
        this.a = level;
        this.b = tag;
        c.a(context, H44104b5d._se_v1("").intern());
    }

    public void a(String category, String message) {
        c logItem = a(Log.INFO, category, message, null);
        String composedMessage = logItem.c() + "\n" + logItem.a();
        c.a(composedMessage, Log.INFO, category, message);
    }

    public boolean a(int level) {
        return level >= a;
    }

    public void b(int level, String category, String message, Throwable exception) {
        if (a(level)) {
            c logItem = a(level, category, message, exception);
            String composedMessage = logItem.c() + logItem.a();
            c.a(composedMessage, level, category, message + "\n" + Log.getStackTraceString(exception));
        }
    }
}
