package com.huawei.hms.scankit.codec;

/**
 * An encoded QR code: its module matrix (1 dark, 0 light).
 */
final class EncodeResult {
    private final ByteMatrix matrix;

    EncodeResult(ByteMatrix matrix) {
        this.matrix = matrix;
    }

    ByteMatrix getMatrix() {
        return matrix;
    }
}
