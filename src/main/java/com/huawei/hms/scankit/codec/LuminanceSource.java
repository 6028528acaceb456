/*
 * Wraps a row-major grey array of width × height bytes and serves rows, crops, and binarized rows
 * or matrices. Each binarizing call builds a new zxing HybridBinarizer over an adapter reading
 * this array, so nothing is cached between calls. Rows come from getBlackRow, which
 * HybridBinarizer inherits from GlobalHistogramBinarizer and which thresholds each row by its own
 * histogram. The whole image comes from getBlackMatrix, which uses local block thresholds for
 * images at least 40 pixels on each side.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * Grey levels of an image, one byte a pixel (0 black, 255 white), row by row. Rows and the whole image are made black
 * and white by zxing's local-threshold binarizer.
 */
public class LuminanceSource {
    private final byte[] luminances;
    private final int width;
    private final int height;

    public LuminanceSource(byte[] luminances, int width, int height) {
        this.luminances = luminances;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The grey levels themselves (this source). */
    public LuminanceSource getLuminanceData() {
        return this;
    }

    /** A source over the given grey levels. */
    public LuminanceSource create(LuminanceSource data) {
        return data;
    }

    public byte[] getMatrix() {
        return luminances;
    }

    public byte[] getRow(int y, byte[] row) {
        // Reuses the caller's array when it holds at least width bytes; y must lie in 0 to
        // height-1.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    public LuminanceSource crop(int left, int top, int cropWidth, int cropHeight) {
        // Copies each cropped row out of the full array, so the new source owns its own bytes; the
        // crop must lie inside the image.
        byte[] cropped = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            System.arraycopy(luminances, (top + y) * width + left, cropped, y * cropWidth, cropWidth);
        }
        return new LuminanceSource(cropped, cropWidth, cropHeight);
    }

    public BitArray getRow(int y, BitArray row) throws ScanException {
        try {
            com.google.zxing.common.BitArray black = binarizer().getBlackRow(y, null);
            // A big enough row is cleared and reused, and bits are copied one by one from zxing's
            // BitArray, set for black.
            if (row == null || row.getSize() < width) {
                row = new BitArray(width);
            } else {
                row.clearAll();
            }
            for (int x = 0; x < width; x++) {
                if (black.get(x)) {
                    row.setBit(x);
                }
            }
            return row;
        } catch (NotFoundException e) {
            throw ScanException.create();
        }
    }

    public BitMatrix getBitMatrix() throws ScanException {
        try {
            return Detector.fromZxing(binarizer().getBlackMatrix());
        } catch (NotFoundException e) {
            throw ScanException.create();
        }
    }

    private HybridBinarizer binarizer() {
        return new HybridBinarizer(new com.google.zxing.LuminanceSource(width, height) {
            @Override
            public byte[] getRow(int y, byte[] row) {
                return LuminanceSource.this.getRow(y, row);
            }

            @Override
            public byte[] getMatrix() {
                // Returns the backing array itself, not a copy.
                return luminances;
            }
        });
    }
}
