package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * Static form of {@link GrsClient}: one client for the app, made by {@link #grsSdkInit}.
 */
public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    /** Makes the app's client; 0 when it is made, -1 on a null argument. */
    public static int grsSdkInit(Context context, GrsBaseInfo grsBaseInfo) {
        if (context == null || grsBaseInfo == null) {
            return -1;
        }
        client = new GrsClient(context, grsBaseInfo);
        return 0;
    }

    /** The URL of {@code key} of {@code serviceName}, or null before {@link #grsSdkInit} or when none is known. */
    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? null : current.synGetGrsUrl(serviceName, key);
    }
}
