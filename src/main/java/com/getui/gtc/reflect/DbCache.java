package com.getui.gtc.reflect;

import android.content.Context;

/** Where an earlier install kept its id in a database is not in the code: no id is found there. */
public final class DbCache {
    private DbCache() {
    }

    public static String load(Context context) {
        return null;
    }
}
