/*
 * Encodes text as a row of Code 93 modules. encode checks the format and defers to the superclass.
 * encodeBits writes the start pattern, one 9-module pattern per character, two check characters
 * from computeChecksum, the stop pattern and a final bar. Every character is checked against the
 * alphabet before the checksums run, so computeChecksum never sees an unknown character.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * This class renders CODE93 as {@link BitMatrix}.
 */
public class Code93Writer extends AbstractBarcodeWriter {
    private static int computeChecksum(String contents, int maxWeight) {
        int weight = 1;
        int total = 0;
        // Weights start at 1 on the rightmost character and grow leftward, wrapping to 1 after
        // maxWeight. With 20 and a 21-character input, the leftmost character is weighted 1 again.
        // The weighted sum mod 47 gives a pattern index from 0 to 46.
        for (int i = contents.length() - 1; i >= 0; i--) {
            char character = contents.charAt(i);
            total += weight * StringDecryptor._se_v1("").intern().indexOf(character);
            weight++;
            if (weight > maxWeight) {
                weight = 1;
            }
        }
        int checksum = total % 47;
        return checksum;
    }

    private static int appendPattern(boolean[] target, int pos, int[] pattern) {
        for (int bit : pattern) {
            target[pos++] = bit != 0;
        }
        // Returns a fixed 9 because every pattern passed here has nine entries, and callers add it
        // to pos.
        return 9;
    }

    private static void toIntPattern(int patternArray, int[] intPatterns) {
        for (int i = 0; i < 9; i++) {
            // Unlike the Code 39 version, each bit maps directly to one module: a set bit becomes
            // true and a clear bit false.
            intPatterns[i] = (patternArray & (1 << (8 - i))) != 0 ? 1 : 0;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
        throws WriterException {
        if (format != BarcodeFormat.d) {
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
        // start, data, two check characters and stop (9 modules each), plus the termination bar
        int codeWidth = (contents.length() + 2 + 2) * 9 + 1;

        // start character
        toIntPattern(Code93Patterns.patterns[47], widths);

        // For "AB" the array is (2 + 4) × 9 + 1 = 55 long, and the final bar fills index 54.
        boolean[] result = new boolean[codeWidth];
        int pos = appendPattern(result, 0, widths);

        String alphabet = StringDecryptor._se_v1("").intern();
        for (int i = 0; i < length; i++) {
            int indexInString = alphabet.indexOf(contents.charAt(i));
            if (indexInString < 0) {
                throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
            }
            toIntPattern(Code93Patterns.patterns[indexInString], widths);
            pos += appendPattern(result, pos, widths);
        }
        int check1 = computeChecksum(contents, 20);
        toIntPattern(Code93Patterns.patterns[check1], widths);
        pos += appendPattern(result, pos, widths);

        // The second check character weights the text plus the first check character, with weights
        // wrapping at 15.
        int check2 = computeChecksum(contents + alphabet.charAt(check1), 15);
        toIntPattern(Code93Patterns.patterns[check2], widths);
        pos += appendPattern(result, pos, widths);

        toIntPattern(Code93Patterns.patterns[47], widths);
        pos += appendPattern(result, pos, widths);

        // pos now equals codeWidth - 1, the last slot reserved for the termination bar.
        result[pos] = true;
        return result;
    }
}
