package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings of the app, in the shared preferences "push_client_config": enable_push (on by
 * default) and debug (off by default).
 */
public final class ClientConfigManagerImpl {
    public static final String PREFS = "push_client_config";
    private static final String KEY_ENABLE = "enable_push";
    private static final String KEY_DEBUG = "debug";
    private final SharedPreferences prefs;

    private ClientConfigManagerImpl(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    public boolean isEnablePush() {
        return this.prefs.getBoolean(KEY_ENABLE, true);
    }

    public boolean isDebug() {
        return this.prefs.getBoolean(KEY_DEBUG, false);
    }

    /** Keeps the debug switch the push service sent (non-zero is on) and returns it. */
    public boolean isDebug(int flag) {
        boolean debug = flag != 0;
        this.prefs.edit().putBoolean(KEY_DEBUG, debug).apply();
        return debug;
    }

    public void clearPush() {
        this.prefs.edit().clear().apply();
    }
}
