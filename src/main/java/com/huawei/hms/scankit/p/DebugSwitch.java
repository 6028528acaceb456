package com.huawei.hms.scankit.p;

/**
 * Debug switch: when set, every URL counts as trusted.
 */
public class DebugSwitch {
    public static boolean trustAllUrls = false;
}
