/*
 * Maps the level and hints onto zxing's QR encoder, then copies the resulting module grid into the
 * module's ByteMatrix, wrapped in an EncodeResult.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;
import com.huawei.hms.hmsscankit.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a QR code (segments, version, masking and error correction by zxing).
 */
final class QrEncoder {
    private QrEncoder() {
    }

    static EncodeResult encode(String content, QrErrorCorrectionLevel level, Map<EncodeHintType, ?> hints)
        throws WriterException {
        // DEFAULT becomes L; each other constant maps through valueOf to zxing's level of the same
        // name.
        ErrorCorrectionLevel ecLevel =
            level == QrErrorCorrectionLevel.DEFAULT ? ErrorCorrectionLevel.L : ErrorCorrectionLevel.valueOf(level.name());
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        // Only the character set hint is passed on, in its string form. Other hints are dropped,
        // and a null map means no hints.
        if (hints != null && hints.containsKey(EncodeHintType.CHARACTER_SET)) {
            zxingHints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, hints.get(EncodeHintType.CHARACTER_SET).toString());
        }
        QRCode code;
        try {
            code = Encoder.encode(content, ecLevel, zxingHints);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
        // Each module's byte is copied unchanged at the same x and y, so the result has zxing's
        // own width and height.
        com.google.zxing.qrcode.encoder.ByteMatrix modules = code.getMatrix();
        ByteMatrix matrix = new ByteMatrix(modules.getWidth(), modules.getHeight());
        for (int y = 0; y < modules.getHeight(); y++) {
            for (int x = 0; x < modules.getWidth(); x++) {
                matrix.set(x, y, modules.get(x, y));
            }
        }
        return new EncodeResult(matrix);
    }
}
