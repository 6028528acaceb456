package com.igexin.push.config;

/** Settings of the SDK's checks and limits; the server's config may change them. */
public final class SdkConfig {
    public static final String TAG = "";
    public static final String TAG_PREFIX = "";

    /** Packages and classes whose presence blocks the environment ("none" when unset). */
    public static String checkPackageNames = "";
    public static String checkLookupNames = "";
    public static String blockedPrefixes = "";
    public static String blockedKeywords = "";
    public static String deviceRules = "";
    public static String brandSdkRanges = "";
    /** The server's sleep-until time; connecting waits until it has passed. */
    public static long expireTime = 0L;
    /** The polling timer's period: one week, the timer's own first delay (PollingTimerTask.ONE_WEEK_MS). */
    public static long pollingInterval = 604800000L;
    public static int silentStartHour = 0;
    public static int silentDuration = 0;
    public static int maxHttpBodyKb = 200;

    private SdkConfig() {
    }
}
