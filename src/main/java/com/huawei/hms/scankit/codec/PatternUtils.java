package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Arrays;

/**
 * Run-length helpers of the one-dimensional readers.
 */
final class PatternUtils {
    private PatternUtils() {
    }

    /**
     * Counts the lengths of the next {@code counters.length} runs of a row from {@code start}.
     */
    static void recordPattern(BitArray row, int start, int[] counters) throws ScanException {
        int numCounters = counters.length;
        Arrays.fill(counters, 0, numCounters, 0);
        int end = row.getSize();
        if (start >= end) {
            throw ScanException.create();
        }
        boolean isWhite = !row.getBit(start);
        int counterPosition = 0;
        int i = start;
        while (i < end) {
            if (row.getBit(i) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (++counterPosition == numCounters) {
                    break;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        if (!(counterPosition == numCounters || (counterPosition == numCounters - 1 && i == end))) {
            throw ScanException.create();
        }
    }

    /**
     * How far measured runs are from a pattern, per module; {@code Float.POSITIVE_INFINITY} when one run is off by
     * more than {@code maxIndividualVariance}.
     */
    static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < counters.length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / patternLength;
        maxIndividualVariance *= unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < counters.length; x++) {
            float scaledPattern = pattern[x] * unitBarWidth;
            float variance = Math.abs(counters[x] - scaledPattern);
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
