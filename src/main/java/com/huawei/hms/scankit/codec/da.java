package com.huawei.hms.scankit.codec;

import android.content.Context;

/**
 * {@link PreferenceHelper} under the short names {@link IdentityCache} uses.
 */
public class da extends PreferenceHelper {
    public static void a(Context ctx, String namespace, String key, String value) {
        putString(ctx, namespace, key, value);
    }

    public static void a(Context ctx, String namespace, String key, long value) {
        putLong(ctx, namespace, key, value);
    }

    public static String b(Context ctx, String namespace, String key, String defaultValue) {
        return getString(ctx, namespace, key, defaultValue);
    }
}
