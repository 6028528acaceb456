package com.huawei.hms.scankit.codec;

/**
 * Codabar symbols and their 7-element patterns (bars and spaces from the left, a set bit for a wide element).
 */
final class CharTables {
    static final char[] SYMBOLS = "0123456789-$:/.+ABCD".toCharArray();

    static final int[] PATTERNS = {
        0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048,
        0x00C, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E
    };

    private CharTables() {
    }

    static boolean contains(char[] array, char key) {
        if (array != null) {
            for (char c : array) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }
}
