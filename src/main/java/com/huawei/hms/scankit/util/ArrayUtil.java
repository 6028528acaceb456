/*
 * Each check is true only for a non-null array and an index from 0 to length minus 1, so a null
 * array or negative index gives false instead of throwing.
 */
package com.huawei.hms.scankit.util;

/**
 * Bounds checks done before an array is indexed.
 */
public class ArrayUtil {
    public static boolean isValidIndex(int[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(Object[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidByteIndex(byte[] array, int index) {
        return isValidIndex(array, index);
    }
}
