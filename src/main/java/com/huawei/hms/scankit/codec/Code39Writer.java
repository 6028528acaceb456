/*
 * Turns text into a row of Code 39 modules for the shared barcode writer. encode only checks that
 * the requested format is the one this writer handles and then hands off to the superclass, which
 * uses encodeBits for the module row. encodeBits measures the output first, then writes the start
 * pattern, each character followed by a one-module gap, and the stop pattern.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * This object renders a CODE39 code as a {@link BitMatrix}.
 *
 */
public final class Code39Writer extends AbstractBarcodeWriter {
    private static void toIntPattern(int patternArray, int[] intPatterns) {
        for (int i = 0; i < 9; i++) {
            // Bits are read from most to least significant, and a set bit becomes width 2 while a
            // clear bit becomes width 1. For 148 (binary 010010100) this gives 1,2,1,1,2,1,2,1,1,
            // which sums to 12.
            intPatterns[i] = (patternArray & (1 << (8 - i))) == 0 ? 1 : 2;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
        throws WriterException {
        if (format != BarcodeFormat.c) {
            throw new IllegalArgumentException(
                StringDecryptor._se_v1("").intern() + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        if (length > 80) {
            throw new IllegalArgumentException(
                StringDecryptor._se_v1("").intern() + length);
        }
        int[] widths = new int[9];
        // 24 covers the start and stop patterns (12 each for 148), 1 is the gap after start, and
        // length is one gap after each character; the character widths are added in the loop
        // below.
        int codeWidth = 24 + 1 + length;
        String alphabet = StringDecryptor._se_v1("").intern();
        for (int i = 0; i < length; i++) {
            int indexInString = alphabet.indexOf(contents.charAt(i));
            if (indexInString < 0) {
                throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
            }
            toIntPattern(Code39Patterns.patterns[indexInString], widths);
            for (int width : widths) {
                codeWidth += width;
            }
        }
        boolean[] result = new boolean[codeWidth];
        toIntPattern(148, widths);
        // The value fillRuns returns is added to pos, so it serves as the advance past what was
        // written.
        int pos = fillRuns(result, 0, widths, true);
        pos += fillRuns(result, pos, new int[] {1}, false);
        for (int i = 0; i < length; i++) {
            int indexInString = alphabet.indexOf(contents.charAt(i));
            toIntPattern(Code39Patterns.patterns[indexInString], widths);
            pos += fillRuns(result, pos, widths, true);
            pos += fillRuns(result, pos, new int[] {1}, false);
        }
        toIntPattern(148, widths);
        fillRuns(result, pos, widths, true);
        return result;
    }
}
