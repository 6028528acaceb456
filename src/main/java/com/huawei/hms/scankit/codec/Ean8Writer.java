/*
 * Turns an EAN-8 digit string into the row of 67 bar and space modules for a one-dimensional
 * barcode. A 7-character input has its check digit computed and appended, while an 8-character
 * input is only checked for digits. encode rejects any format other than EAN_8 and otherwise
 * delegates to the superclass.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Map;

public final class Ean8Writer extends OneDimensionalWriter {

    @Override
    public boolean[] encodeBits(String contents) {
        int len = contents.length();
        switch (len) {
            case 7:
                try {
                    // Checksum failures are rethrown as IllegalArgumentException, so callers see
                    // one exception type for bad contents.
                    int check = EanUtils.computeChecksum(contents);
                    contents += check;
                } catch (ScanException iae) {
                    throw new IllegalArgumentException(iae);
                }
                break;
            case 8:
                try {
                    // The eighth character is not compared against a computed checksum here; only
                    // the character class is checked.
                    if (!EanUtils.isDigits((CharSequence) contents)) {
                        throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
                    }
                } catch (ScanException iae) {
                    throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
                }
                break;
            default:
                throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + len);
        }

        // The standard EAN-8 layout gives 3 guard + 4×7 left digits + 5 middle + 4×7 right digits
        // + 3 guard = 67 modules.
        boolean[] result = new boolean[67];
        int pos = 0;
        // fillRuns returns how many modules it wrote, and that count moves pos forward to the next
        // free position.
        pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.GUARD_PATTERN, true);
        for (int i = 0; i <= 3; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.DIGIT_PATTERNS[digit], false);
        }
        pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.MIDDLE_PATTERN, false);
        // The right-half digits pass true where the left half passed false, so the two halves are
        // written with opposite polarity.
        for (int i = 4; i <= 7; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.DIGIT_PATTERNS[digit], true);
        }
        // The return value is ignored because this end guard is the last run in the row.
        AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.GUARD_PATTERN, true);

        return result;
    }

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

}
