/*
 * Holds the UPC/EAN width tables, the weight-3/weight-1 check digit, and a scan for a guard
 * pattern in a binarized row. Subclasses supply the start-guard search, middle decoding,
 * quiet-zone and ratio checks, and their format. The G patterns are derived once in a static block
 * from the L table, each being the L widths in reverse.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * UPC/EAN tables and checks, and the hooks of a UPC/EAN row reader.
 */
public abstract class EanUtils {
    static final int[] GUARD_PATTERN = {1, 1, 1};

    static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};

    /** The "L" digit patterns, starting with a space. */
    static final int[][] DIGIT_PATTERNS = {
        {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
        {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };

    /** The "L" patterns followed by the "G" patterns (the L patterns reversed). */
    static final int[][] digitPatterns = new int[20][];

    static {
        // Digit 0's L widths {3,2,1,1} give the G widths {1,1,2,3} at index 10.
        for (int i = 0; i < 10; i++) {
            digitPatterns[i] = DIGIT_PATTERNS[i];
            int[] reversed = new int[4];
            for (int j = 0; j < 4; j++) {
                reversed[j] = DIGIT_PATTERNS[i][3 - j];
            }
            digitPatterns[i + 10] = reversed;
        }
    }

    /**
     * The check digit of a code given without it.
     */
    static int computeChecksum(String s) throws ScanException {
        int sum = 0;
        // Weights run from the rightmost digit: 3, 1, 3 and so on. For 590123412345 the weight-3
        // digits 5,3,1,3,1,9 sum to 22 (66) and the others 4,2,4,2,0,5 to 17, so sum is 83 and
        // (1000-83)%10 gives 7.
        for (int i = s.length() - 1; i >= 0; i -= 2) {
            sum += digit(s.charAt(i)) * 3;
        }
        for (int i = s.length() - 2; i >= 0; i -= 2) {
            sum += digit(s.charAt(i));
        }
        // Subtracting from 1000 keeps the dividend non-negative while sum stays at most 1000.
        return (1000 - sum) % 10;
    }

    /**
     * Whether a code of digits ends with its right check digit.
     */
    static boolean isDigits(CharSequence s) throws ScanException {
        int length = s.length();
        // An empty code is never valid, and any non-digit character throws ScanException rather
        // than returning false.
        if (length == 0) {
            return false;
        }
        int check = digit(s.charAt(length - 1));
        return computeChecksum(s.subSequence(0, length - 1).toString()) == check;
    }

    private static int digit(char c) throws ScanException {
        int d = c - '0';
        if (d < 0 || d > 9) {
            throw ScanException.create();
        }
        return d;
    }

    static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern) throws ScanException {
        int patternLength = pattern.length;
        int[] counters = new int[patternLength];
        int width = row.getSize();
        boolean isWhite = whiteFirst;
        // Skips to the first pixel of the colour the pattern starts with; a set bit is a dark
        // pixel, so whiteFirst starts at the next unset bit.
        rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++) {
            // While the pixel keeps the current colour it lengthens the current run; a colour
            // change closes the run.
            if (row.getBit(x) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    // With a full window of runs, it is accepted when its variance against pattern
                    // is under 0.48; the end returned is x, the first pixel past the pattern.
                    if (PatternUtils.patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                        return new int[] {patternStart, x};
                    }
                    // Otherwise the first bar and space are dropped, so the window still starts on
                    // the same colour, and patternStart moves past their pixels.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // Reaching the row end without a match throws ScanException.
        throw ScanException.create();
    }

    protected abstract int[] findStartGuard(BitArray row, int rowOffset) throws ScanException;

    protected abstract int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws ScanException;

    public abstract boolean verifyQuietZone(int startGuard, int endGuard, BitArray row);

    /**
     * By default, the last digit must be the check digit of the others.
     */
    protected boolean checkChecksum(String s) throws ScanException {
        return isDigits(s);
    }

    abstract boolean checkRatio(int[] startGuardRatio, int[] endGuardRatio) throws ScanException;

    abstract BarcodeFormat getBarcodeFormat();
}
