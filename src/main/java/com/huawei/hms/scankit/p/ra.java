package com.huawei.hms.scankit.p;

/**
 * Debug switch: when set, every URL counts as trusted.
 */
public class ra {
    public static boolean a = false;
}
