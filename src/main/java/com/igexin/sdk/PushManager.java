package com.igexin.sdk;

import android.content.Context;

/** The SDK's entry for the app. */
public final class PushManager {
    /** The version of this push client. */
    public static final String VERSION = "1.0";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return VERSION;
    }
}
