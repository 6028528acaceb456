package com.igexin.push.config;

/** Log tags of the config and action code. */
public final class ConfigConstants {
    public static final String LOG_TAG = "";
    public static final String logTag = "";

    private ConfigConstants() {
    }
}
