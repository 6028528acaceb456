package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager2;

/** Numbers the push service hands the client (such as paging), kept in the client's preferences. */
public final class Logger3 {
    private static final Logger3 INSTANCE = new Logger3();

    private Logger3() {
    }

    public static Logger3 getInstance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        Context context = PushManager2.getInstance().getContext();
        context.getSharedPreferences(PushManager2.PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
