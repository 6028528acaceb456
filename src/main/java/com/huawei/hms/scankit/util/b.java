package com.huawei.hms.scankit.util;

/**
 * The bounds checks of {@link ArrayUtil} under the short name some callers use.
 */
public final class b {
    private b() {
    }

    public static boolean a(int[] array, int index) {
        return ArrayUtil.isValidIndex(array, index);
    }

    public static boolean a(byte[] array, int index) {
        return ArrayUtil.isValidIndex(array, index);
    }
}
