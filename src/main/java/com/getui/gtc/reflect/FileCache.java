package com.getui.gtc.reflect;

import android.content.Context;

/** Where an earlier install kept its id in a file is not in the code: no id is found there. */
public final class FileCache {
    private FileCache() {
    }

    public static String readCache(Context context) {
        return null;
    }
}
