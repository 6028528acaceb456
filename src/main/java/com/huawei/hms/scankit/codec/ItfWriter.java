/*
 * Encodes an even-length digit string as an ITF barcode row of booleans, where true marks a bar
 * module. encode accepts only the ITF format and hands the work to the shared parent encoder,
 * which uses encodeBits for the module pattern. encodeBits writes a start guard, then one
 * interleaved block per pair of digits, then an end guard.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class ItfWriter extends AbstractBarcodeWriter {
    private static final int[] END_PATTERN = new int[]{3, 1, 1};
    private static final int[] START_PATTERN = new int[]{1, 1, 1, 1};

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format == BarcodeFormat.ITF) {
            return super.encode(contents, format, width, height, hints);
        }
        // Any format other than ITF is rejected, with the format appended to the message.
        throw new IllegalArgumentException(StringDecryptor.decrypt("").intern() + format);
    }

    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        // Digits are consumed in pairs, so an odd count cannot be encoded.
        if (length % 2 != 0) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        } else if (length > 80) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern() + length);
        } else {
            // The array is sized at 9 modules per digit plus 9 for the guards (4 start, 5 end);
            // for example "1234" gives 4*9+9 = 45.
            boolean[] result = new boolean[((length * 9) + 9)];
            // The start guard begins with a bar, and pos then moves forward by the value fillRuns
            // returns.
            int pos = AbstractBarcodeWriter.fillRuns(result, 0, START_PATTERN, true);
            int i = 0;
            while (i < length) {
                int one = Character.digit(contents.charAt(i), 10);
                // Reading i+1 stays in bounds because the length was checked to be even.
                int two = Character.digit(contents.charAt(i + 1), 10);
                // Interleave the bar widths of the first digit with the space widths of the second
                int[] pattern = new int[10];
                for (int j = 0; j < 5; j++) {
                    int barIndex = j * 2;
                    pattern[barIndex] = DigitPatterns.patterns[one][j];
                    pattern[barIndex + 1] = DigitPatterns.patterns[two][j];
                }
                pos += AbstractBarcodeWriter.fillRuns(result, pos, pattern, true);
                i += 2;
            }
            AbstractBarcodeWriter.fillRuns(result, pos, END_PATTERN, true);
            return result;
        }
    }
}
