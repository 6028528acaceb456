package com.huawei.hms.scankit.codec;

/**
 * The reporting mode the analytics front end asks for.
 */
public class AnalyticsSettings {
    static volatile int mode;

    public static void setMode(int value) {
        mode = value;
    }
}
