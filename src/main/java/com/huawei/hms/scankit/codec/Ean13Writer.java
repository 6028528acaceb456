/*
 * Turns 12 or 13 digits into the 95 module flags of an EAN-13 row, which
 * OneDimensionalWriter.encode then renders: a 3-module guard, six left digits of 7 modules, a
 * 5-module centre guard, six right digits and the end guard.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Map;

/**
 * Renders an EAN-13 code: the first digit sets the L/G parity of the next six.
 */
final class Ean13Writer extends OneDimensionalWriter {
    /**
     * These are six-bit masks, one per first digit, where bit 6-i set puts left digit i in the G
     * set. For first digit 1 the mask 0x0B is 001011, so digits 1 to 6 use L, L, G, L, G, G; first
     * digit 0 uses L for all.
     */
    private static final int[] FIRST_DIGIT_PARITY = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
        throws WriterException {
        if (format != BarcodeFormat.EAN_13) {
            throw new IllegalArgumentException("EAN_13 only, not " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeBits(String contents) {
        try {
            // A 12-digit code gets its check digit appended, and a 13-digit one must end with the
            // right check digit. A non-digit makes EanUtils throw ScanException, which is rethrown
            // as IllegalArgumentException.
            if (contents.length() == 12) {
                contents += EanUtils.computeChecksum(contents);
            } else if (contents.length() != 13 || !EanUtils.isDigits(contents)) {
                throw new IllegalArgumentException("12 digits, or 13 with a right check digit: " + contents);
            }
        } catch (ScanException e) {
            throw new IllegalArgumentException(e);
        }
        int parities = FIRST_DIGIT_PARITY[Character.digit(contents.charAt(0), 10)];
        boolean[] result = new boolean[95];
        // fillRuns returns the number of modules it wrote, so pos advances by each pattern's
        // width; the start guard begins with a bar.
        int pos = fillRuns(result, 0, EanUtils.GUARD_PATTERN, true);
        for (int i = 1; i <= 6; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            if (((parities >> (6 - i)) & 1) == 1) {
                // Offset 10 picks the G widths from digitPatterns.
                digit += 10;
            }
            pos += fillRuns(result, pos, EanUtils.digitPatterns[digit], false);
        }
        pos += fillRuns(result, pos, EanUtils.MIDDLE_PATTERN, false);
        for (int i = 7; i <= 12; i++) {
            // Right-half digits use the L widths but start with a bar, so their colours are the
            // inverse of left-half L digits.
            pos += fillRuns(result, pos, EanUtils.DIGIT_PATTERNS[Character.digit(contents.charAt(i), 10)], true);
        }
        fillRuns(result, pos, EanUtils.GUARD_PATTERN, true);
        return result;
    }
}
