package com.huawei.hms.scankit.util;

/**
 * The scanner log under the name some callers use.
 */
public final class ScanLogger extends LogUtil {
}
