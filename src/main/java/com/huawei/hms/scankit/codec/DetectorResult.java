package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.List;

/**
 * Found PDF417 symbols: the black and white image they were found in and, per symbol, its eight corner and
 * codeword-start points.
 */
final class DetectorResult {
    private final BitMatrix bits;
    private final List<ScanPoint[]> points;

    DetectorResult(BitMatrix bits, List<ScanPoint[]> points) {
        this.bits = bits;
        this.points = points;
    }

    BitMatrix getBits() {
        return bits;
    }

    List<ScanPoint[]> getPoints() {
        return points;
    }
}
