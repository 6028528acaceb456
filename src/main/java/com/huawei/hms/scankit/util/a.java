package com.huawei.hms.scankit.util;

/**
 * The scanner log under the short name some callers use: {@code b} logs an error.
 */
public final class a extends LogUtil {
    public static void b(String tag, String msg) {
        error(tag, msg);
    }
}
