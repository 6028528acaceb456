/*
 * Decodes PDF417 symbols from a binarized image and returns each as scan data with corner points.
 * The detector finds one or more symbols, each as an eight-slot array of optional points; the
 * decoder receives the bit matrix, points 4 to 7 and a lower and upper bound derived from
 * horizontal distances between four point pairs. After decoding, points are mirrored back if
 * detection ran on a rotated image, and a wholly absent group of four points is copied from the
 * opposite group before the result is built. The public decode asks for a single symbol and
 * returns only the first result.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.BarcodeReader;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.RawScanData;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements BarcodeReader {
    /**
     * Zero-length template passed to toArray, shared so no new empty array is made per call.
     */
    private static final RawScanData[] EMPTY_RESULTS = new RawScanData[0];

    /**
     * Measures only the horizontal gap; a missing point counts as 0 so it cannot raise the
     * maximum.
     */
    private static int distance(ScanPoint a, ScanPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    /**
     * Largest of the four pair gaps, with pairs 6–2 and 7–3 scaled by 17/18 first; e.g. a gap of
     * 180 counts as 180*17/18 = 170, and integer division truncates.
     */
    private static int maxSpread(ScanPoint[] vertices) {
        return Math.max(Math.max(distance(vertices[0], vertices[4]), (distance(vertices[6], vertices[2]) * 17) / 18), Math.max(distance(vertices[1], vertices[5]), (distance(vertices[7], vertices[3]) * 17) / 18));
    }

    /**
     * Counterpart of distance for minSpread: a missing point yields Integer.MAX_VALUE instead of
     * 0.
     */
    private static int distanceOrMax(ScanPoint a, ScanPoint b) {
        if (a == null || b == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    /**
     * Smallest of the same four pair gaps, using the same 17/18 scaling on the 6–2 and 7–3 pairs.
     */
    private static int minSpread(ScanPoint[] vertices) {
        return Math.min(Math.min(distanceOrMax(vertices[0], vertices[4]), (distanceOrMax(vertices[6], vertices[2]) * 17) / 18), Math.min(distanceOrMax(vertices[1], vertices[5]), (distanceOrMax(vertices[7], vertices[3]) * 17) / 18));
    }

    private static RawScanData[] decodeAll(ThresholdBinarizer image, Map<DecodeHint, ?> hints, boolean multiple) throws ScanException {
        List<RawScanData> results = new ArrayList<>();
        // The multiple flag tells the detector whether to look for more than one symbol; each
        // entry of getPoints describes one symbol.
        DetectorResult detectorResult = Detector.detect(image, hints, multiple);
        for (ScanPoint[] points : detectorResult.getPoints()) {
            // Decoding uses the points exactly as detected, before the rotation mapping below
            // changes them.
            DecoderResult decoderResult = Pdf417ScanDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7], minSpread(points), maxSpread(points), hints);
            // Map the points back into the original image when detection ran on a rotated one
            if (Detector.isRotated()) {
                for (int i = 0; i < points.length; i++) {
                    if (points[i] != null) {
                        // Point reflection through the image centre, i.e. undoing a 180-degree
                        // turn; e.g. with width 100, x = 10 becomes 100 - 1 - 10 = 89.
                        points[i] = new ScanPoint(image.getWidth() - 1 - points[i].getX(), image.getHeight() - 1 - points[i].getY());
                    }
                }
            }
            // The fill-in below indexes slots 0 to 7, so anything other than eight slots is
            // rejected.
            if (points.length != 8) {
                throw ScanException.withMessage(StringDecryptor._se_v1("").intern());
            }
            // Fill a missing side of corners from the opposite side
            if (points[0] == null && points[1] == null && points[4] == null && points[5] == null) {
                points[0] = points[6];
                points[1] = points[7];
                points[4] = points[2];
                points[5] = points[3];
            } else if (points[2] == null && points[3] == null && points[6] == null && points[7] == null) {
                points[2] = points[4];
                points[3] = points[5];
                points[6] = points[0];
                points[7] = points[1];
            }
            results.add(new RawScanData(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417));
        }
        return (RawScanData[]) results.toArray(EMPTY_RESULTS);
    }

    @Override // com.huawei.hms.scankit.aiscan.common.BarcodeReader
    public RawScanData decode(ThresholdBinarizer image, Map<DecodeHint, ?> hints) throws ScanException {
        // Single-symbol mode; an empty array or a null first entry becomes a ScanException, so
        // callers never receive null.
        RawScanData[] results = decodeAll(image, hints, false);
        if (results.length == 0 || results[0] == null) {
            throw ScanException.getInstance();
        }
        return results[0];
    }
}
