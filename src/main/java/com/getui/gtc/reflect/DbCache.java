package com.getui.gtc.reflect;

import android.content.Context;
import android.provider.Settings;

import com.getui.gtc.config.ConfigValues;

/** Reads an id that an earlier install left in the system settings, under ConfigValues' first name. */
public final class DbCache {
    private DbCache() {
    }

    public static String load(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), ConfigValues.firstDecodedValue);
        } catch (Throwable t) {
            return null;
        }
    }
}
