package com.huawei.hms.scankit.util;

/**
 * The bounds checks of {@link ArrayUtil} under the name some callers use.
 */
public final class ArrayUtils extends ArrayUtil {
}
