/*
 * Adapts the scanner's already thresholded image to zxing's PDF417 detector and converts the
 * result back. The bit matrix is copied into zxing's type and served through an anonymous
 * Binarizer, so zxing uses the scanner's thresholding instead of computing its own. The found bits
 * and points are then copied back into the scanner's types. The rotation of the latest call is
 * kept in a static field shared by all callers, so it must be read after detect returns and before
 * another detect runs.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds PDF417 symbols in a binarized image (start and stop patterns by zxing's detector). {@link #isRotated()} tells
 * whether the last detection found them in the image turned by 180 degrees.
 */
final class Detector {
    private static volatile boolean rotated;

    private Detector() {
    }

    static boolean isRotated() {
        return rotated;
    }

    static DetectorResult detect(ThresholdBinarizer image, Map<DecodeHint, ?> hints, boolean multiple)
        throws ScanException {
        final com.google.zxing.common.BitMatrix matrix = toZxing(image.getMatrix());
        final LuminanceSource source = image.getSource();
        // The luminance wrapper only forwards rows and the full matrix of the scanner's source, at
        // that source's size.
        Binarizer binarizer = new Binarizer(new com.google.zxing.LuminanceSource(source.getWidth(), source.getHeight()) {
            @Override
            public byte[] getRow(int y, byte[] row) {
                return source.getRow(y, row);
            }

            @Override
            public byte[] getMatrix() {
                return source.getMatrix();
            }
        }) {
            // Black rows and the black matrix come from the copied matrix, so no pixel is
            // thresholded a second time.
            @Override
            public com.google.zxing.common.BitArray getBlackRow(int y, com.google.zxing.common.BitArray row) {
                return matrix.getRow(y, row);
            }

            @Override
            public com.google.zxing.common.BitMatrix getBlackMatrix() {
                return matrix;
            }

            // Returning itself means any binarizer that zxing derives keeps the same precomputed
            // matrix.
            @Override
            public Binarizer createBinarizer(com.google.zxing.LuminanceSource luminanceSource) {
                return this;
            }
        };
        PDF417DetectorResult found;
        try {
            found = com.google.zxing.pdf417.detector.Detector.detect(new BinaryBitmap(binarizer), null, multiple);
        } catch (NotFoundException e) {
            // A missing symbol surfaces as the scanner's own ScanException.
            throw ScanException.create();
        }
        rotated = found.getRotation() == 180;
        List<ScanPoint[]> points = new ArrayList<>();
        for (ResultPoint[] symbol : found.getPoints()) {
            ScanPoint[] converted = new ScanPoint[symbol.length];
            for (int i = 0; i < symbol.length; i++) {
                // Null entries from zxing stay null in the same positions.
                converted[i] = symbol[i] == null ? null : new ScanPoint(symbol[i].getX(), symbol[i].getY());
            }
            points.add(converted);
        }
        return new DetectorResult(fromZxing(found.getBits()), points);
    }

    static com.google.zxing.common.BitMatrix toZxing(BitMatrix bits) {
        // Copies only the set pixels; the new matrix starts all clear, so unset pixels need no
        // write.
        com.google.zxing.common.BitMatrix out = new com.google.zxing.common.BitMatrix(bits.getWidth(), bits.getHeight());
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                if (bits.get(x, y)) {
                    out.set(x, y);
                }
            }
        }
        return out;
    }

    static BitMatrix fromZxing(com.google.zxing.common.BitMatrix bits) {
        BitMatrix out = new BitMatrix(bits.getWidth(), bits.getHeight());
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                if (bits.get(x, y)) {
                    out.set(x, y);
                }
            }
        }
        return out;
    }
}
