package com.huawei.hms.scankit.codec;

/**
 * Interleaved 2 of 5 digits as five element widths (narrow 1, wide 3).
 */
final class DigitPatterns {
    static final int[][] patterns = {
        {1, 1, 3, 3, 1}, {3, 1, 1, 1, 3}, {1, 3, 1, 1, 3}, {3, 3, 1, 1, 1}, {1, 1, 3, 1, 3},
        {3, 1, 3, 1, 1}, {1, 3, 3, 1, 1}, {1, 1, 1, 3, 3}, {3, 1, 1, 3, 1}, {1, 3, 1, 3, 1}
    };

    private DigitPatterns() {
    }
}
