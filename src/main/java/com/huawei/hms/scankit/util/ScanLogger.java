package com.huawei.hms.scankit.util;

/**
 * The scan kit log under the name some callers use.
 */
public final class ScanLogger extends LogUtil {
}
