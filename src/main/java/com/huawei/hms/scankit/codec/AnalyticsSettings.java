package com.huawei.hms.scankit.codec;

/**
 * The reporting mode the analytics front end asks for; nothing reads a mode, so none is kept.
 */
public class AnalyticsSettings {
    public static void setMode(int value) {
    }
}
