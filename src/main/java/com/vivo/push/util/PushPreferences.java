package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager2;

/** Numbers the push service hands the client (such as paging), kept in the client's preferences. */
public final class PushPreferences {
    private static final PushPreferences INSTANCE = new PushPreferences();

    private PushPreferences() {
    }

    public static PushPreferences getInstance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        Context context = PushManager2.getInstance().getContext();
        context.getSharedPreferences(PushManager2.PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
