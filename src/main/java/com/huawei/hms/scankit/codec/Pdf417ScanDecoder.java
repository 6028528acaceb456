/*
 * Adapts the module's bit matrix and points to zxing's PDF417 scanning decoder, then turns its
 * result and its checked errors into the module's types.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.Map;

/**
 * Reads the codewords of one PDF417 symbol between its four codeword-start points, corrects errors and decodes the
 * text (by zxing's scanning decoder).
 */
final class Pdf417ScanDecoder {
    private Pdf417ScanDecoder() {
    }

    static DecoderResult decode(BitMatrix image, ScanPoint imageTopLeft, ScanPoint imageBottomLeft,
                                ScanPoint imageTopRight, ScanPoint imageBottomRight, int minCodewordWidth,
                                int maxCodewordWidth, Map<DecodeHint, ?> hints) throws ScanException {
        try {
            // The image goes through Detector.toZxing and each corner through toZxing below. The
            // codeword width bounds pass on unchanged, and the hints are not read.
            com.google.zxing.common.DecoderResult result = PDF417ScanningDecoder.decode(Detector.toZxing(image),
                toZxing(imageTopLeft), toZxing(imageBottomLeft), toZxing(imageTopRight), toZxing(imageBottomRight),
                minCodewordWidth, maxCodewordWidth);
            // Only the raw bytes and the text of zxing's result are kept.
            return new DecoderResult(result.getRawBytes(), result.getText());
        } catch (NotFoundException | FormatException | ChecksumException e) {
            // Not-found, format and checksum failures all become one ScanException carrying the
            // zxing exception's string.
            throw ScanException.withMessage(e.toString());
        }
    }

    /**
     * A null point stays null instead of failing.
     */
    private static ResultPoint toZxing(ScanPoint point) {
        return point == null ? null : new ResultPoint(point.getX(), point.getY());
    }
}
