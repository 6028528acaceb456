/*
 * Decodes UPC-E barcodes from one image row on top of EanUtils. decodeMiddle reads six digits
 * after the start guard and records in a 6-bit mask which of them matched the second pattern set.
 * appendNumberSystemDigit looks that mask up in PARITY_PATTERNS to recover the leading
 * number-system digit and the trailing check digit. Checksums are verified on the UPC-A expansion
 * from convertToUpcA. checkRatio and the width test in decodeMiddle reject rows whose guard or
 * digit widths disagree.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

public final class UpcEReader extends EanUtils {
    /**
     * Row 0 holds the masks for number system 0 and row 1 those for number system 1, each indexed
     * by check digit. Within 6 bits, each entry is the complement of the other row's entry. For
     * example, 0x38 is 111000 and 0x07 is 000111.
     */
    public static final int[][] PARITY_PATTERNS = {
            {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
            {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}
    };

    /**
     * 左侧护边模式
     */
    private static final int[] GUARD_PATTERN = {
            1, 1, 1, 1, 1, 1
    };

    /**
     * Reused scratch space for the four run widths of one digit. Calls to decodeMiddle on one
     * instance must not overlap.
     */
    private final int[] counters = new int[4];

    /**
     * 将条码转换为UPC-A码后进行校验
     *
     * @param s 条码
     */
    @Override
    protected boolean checkChecksum(String s) throws ScanException {
        // The UPC-E string is checked against the UPC-A checksum of its expanded form.
        return super.checkChecksum(convertToUpcA(s));
    }

    @Override
    boolean checkRatio(int[] startGuardRatio, int[] endGuardRatio) throws ScanException {
        // Dividing the start guard's span by 3 and the end guard's span by 6 gives a module width
        // from each guard. The sum of both spans over 9 is the average module width.
        double startG = startGuardRatio[1] - startGuardRatio[0];
        startG /= 3.0f;
        double endG = endGuardRatio[1] - endGuardRatio[0];
        endG /= 6.0f;
        double moduleWidth = (endGuardRatio[1] - endGuardRatio[0] + (startGuardRatio[1] - startGuardRatio[0])) / 9.0;
        double sum = endGuardRatio[1] - startGuardRatio[0];
        // runSize is the symbol length in modules, from the start of the start guard to the end of
        // the end guard. For example, spans of 6 and 12 pixels give a module width of 2, and a
        // 102-pixel symbol then gives 51. The check allows 51 ± 10.2 modules and guard module
        // widths within 20% of each other.
        int runSize = (int) Math.round(sum / moduleWidth);
        return Math.abs(runSize - 51) <= 10.2 && Math.abs(1 - startG / endG) < 0.2;
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    /**
     * 对得到的条码进行解码存放到result中
     *
     * @param row         图片数据行
     * @param startRange  左侧护边模式
     * @param result 存放解码以后的条码信息
     * @return 解码结束后的偏移位置
     */
    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws ScanException {

        final int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];

        int lgPatternFound = 0;
        float maxRatio = 0.0f;
        float minRatio = 10000.0f;
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int bestMatch = decodeDigit(row, counters, rowOffset, digitPatterns);
            // Indexes 10 and above are the second pattern set for the same digit, so modulo 10
            // gives the digit; for example, 13 becomes '3'.
            result.append((char) ('0' + bestMatch % 10));

            float sum = 0.0f;
            for (int value : digitPatterns[bestMatch]) {
                sum += value;
            }
            // rawNs is the measured width divided by the pattern's nominal total, which gives
            // pixels per module for this digit. The smallest and largest values across the digits
            // feed the 2.89 check below.
            float fsum = counters[0] + counters[1] + counters[2] + counters[3];
            float rawNs = fsum / sum;
            if (rawNs > maxRatio) {
                maxRatio = rawNs;
            }
            if (rawNs < minRatio) {
                minRatio = rawNs;
            }

            // Moves past this digit by its total measured width.
            for (int counter : counters) {
                rowOffset += counter;
            }
            // Bit 5 marks the first digit and bit 0 the sixth. For example, second-set matches at
            // digits 1, 2 and 3 give 0b111000, which is 0x38.
            if (bestMatch >= 10) {
                lgPatternFound |= 1 << (5 - x);
            }
        }

        // Rejects the row when one digit's module width is more than 2.89 times another's.
        if (maxRatio / minRatio > 2.89) {
            throw ScanException.create();
        }
        // Prepends the number system and appends the check digit, giving 8 chars; it throws if the
        // mask matches neither row.
        appendNumberSystemDigit(result, lgPatternFound);

        return rowOffset;

    }

    /**
     * 校验扫码是否误操作
     *
     * @param row        图片数据矩阵
     * @param startGuard 左护边位置
     * @param endGuard   右护边位置
     * @return true->未误操作
     */
    @Override
    public boolean verifyQuietZone(int startGuard, int endGuard, BitArray row) {
        // Asks isRange about the stretch of row after endGuard, as long as the guard span itself,
        // with the value false.
        return row.isRange(endGuard, endGuard + (endGuard - startGuard), false, true);
    }

    /**
     * 获取扫描的左侧护边模式
     *
     * @param row       条码行数据
     * @param rowOffset 偏移位置
     * @return 护边模式
     */
    @Override
    protected int[] findStartGuard(BitArray row, int rowOffset) throws ScanException {
        return EanUtils.findGuardPattern(row, rowOffset, true, GUARD_PATTERN);
    }

    /**
     * 解码单个数字
     *
     * @param row        条码行数据
     * @param counters   存放编码模式的数组
     * @param rowOffset  偏移数量
     * @param patterns   编码模式集合
     * @return 解码数字
     */
    private int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws ScanException {
        int bestMatch = -1;
        // A pattern must score below 0.45 to be accepted. Among the accepted ones the lowest
        // variance wins, and a tie keeps the earlier index.
        float bestVariance = 0.45f;
        PatternUtils.recordPattern(row, rowOffset, counters);

        for (int i = 0, size = patterns.length; i < size; i++) {
            int[] pattern = patterns[i];
            // 0.7 is the per-run variance limit passed to patternMatchVariance.
            float variance = PatternUtils.patternMatchVariance(counters, pattern, 0.7f);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }

        }

        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            throw ScanException.create();
        }
    }

    /**
     * 将给定的编码转换为UpcA码
     *
     * @param upce 未转换的编码串
     * @return 转换后的UPC-A编码
     */
    public static String convertToUpcA(String upce) {
        char[] charsParity = new char[6];
        // Chars 1..6 are the six data digits, so upce needs at least 7 chars or getChars throws.
        // Char 0 is the number system.
        upce.getChars(1, 7, charsParity, 0);
        StringBuilder result = new StringBuilder(12);
        result.append(upce.charAt(0));
        char lastChar = charsParity[5];
        String caseThreeFourFill = StringDecryptor._se_v1("").intern();
        String defaultFill = StringDecryptor._se_v1("").intern();
        // The last data digit selects the layout. For example, 123452 gives "12", '2', the default
        // fill, then "345". 123453 gives "123", the other fill, then "45". 123456 gives "12345",
        // the default fill, then '6'.
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                result.append(charsParity, 0, 2);
                result.append(lastChar);
                result.append(defaultFill);
                result.append(charsParity, 2, 3);
                break;
            case '3':
                result.append(charsParity, 0, 3);
                result.append(caseThreeFourFill);
                result.append(charsParity, 3, 2);
                break;
            case '4':
                result.append(charsParity, 0, 4);
                result.append(caseThreeFourFill);
                result.append(charsParity[4]);
                break;
            default:
                result.append(charsParity, 0, 5);
                result.append(defaultFill);
                result.append(lastChar);
                break;
        }
        // A 7-char input has no check digit, so none is appended.
        if (upce.length() >= 8) {
            result.append(upce.charAt(7));
        }

        return result.toString();
    }

    /**
     * 对附加数制位进行编码
     *
     * @param result         解码以后的二维码字符串数组
     * @param lgPatternFound 已存在的编码
     */
    private static void appendNumberSystemDigit(StringBuilder result, int lgPatternFound) throws ScanException {
        // Number system 0 is tried before 1, and the matching index is the check digit. For
        // example, mask 0x0D is found in row 1 at index 2, giving the prefix '1' and the suffix
        // '2'.
        for (int numberSys = 0; numberSys <= 1; numberSys++) {
            for (int i = 0; i < 10; i++) {
                if (lgPatternFound == PARITY_PATTERNS[numberSys][i]) {
                    result.insert(0, (char) (numberSys + '0'));
                    result.append((char) (i + '0'));
                    return;
                }
            }
        }
        throw ScanException.create();
    }
}
