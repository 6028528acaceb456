/*
 * Turns text into a QR code bitmap: encode checks the input, reads the error-correction, margin
 * and flag hints, and hands the contents to QrEncoder. renderResult then scales the returned
 * module matrix into a BitMatrix. Each module becomes a square of whole pixels, and the code is
 * centred in the output.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class QrCodeWriter implements Writer {
    // When marginInside is set, the margin is taken out of the requested size; otherwise it is added around the code.
    private static BitMatrix renderResult(EncodeResult encodeResult, int width, int height, int margin, boolean marginInside) {
        // A missing matrix skips the drawing entirely and ends in the IllegalStateException below.
        ByteMatrix matrix = encodeResult.getMatrix();
        if (matrix != null) {
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            int outputWidth;
            int outputHeight;
            int scale;
            if (marginInside) {
                // The output is never smaller than the matrix. Pixels left over by the integer
                // scale become extra border: 200 wide, margin 4 and 21 modules gives scale
                // (200-8)/21 = 9 and left = (200-189)/2 = 5.
                outputWidth = Math.max(width, matrixWidth);
                outputHeight = Math.max(height, matrixHeight);
                scale = Math.min((outputWidth - (margin * 2)) / matrixWidth, (outputHeight - (margin * 2)) / matrixHeight);
            } else {
                int doubleMargin = margin * 2;
                int paddedWidth = matrixWidth + doubleMargin;
                int paddedHeight = doubleMargin + matrixHeight;
                outputWidth = Math.max(width, paddedWidth);
                outputHeight = Math.max(height, paddedHeight);
                // Example: 21 modules, margin 4 and width 200 give padded 29, scale 200/29 = 6,
                // and left = (200-126)/2 = 37.
                scale = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
            }
            // Halving the unused space centres the code, so the margin actually drawn can exceed
            // the requested one.
            int left = (outputWidth - (matrixWidth * scale)) / 2;
            int top = (outputHeight - (matrixHeight * scale)) / 2;
            BitMatrix bitMatrix = new BitMatrix(outputWidth, outputHeight);
            int y = 0;
            int drawY = top;
            // Module coordinates advance by 1 while drawing coordinates advance by scale, so each
            // dark module (value 1) fills one scale-by-scale block.
            while (y < matrixHeight) {
                int x = 0;
                int drawX = left;
                while (x < matrixWidth) {
                    if (matrix.get(x, y) == 1) {
                        bitMatrix.setRegion(drawX, drawY, scale, scale);
                    }
                    x++;
                    drawX += scale;
                }
                y++;
                drawY += scale;
            }
            return bitMatrix;
        }
        throw new IllegalStateException();
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        // The checks run in order: empty contents, then a format other than QR_CODE, then negative
        // size; each fails with IllegalArgumentException.
        if (!contents.isEmpty()) {
            if (barcodeFormat == BarcodeFormat.QR_CODE) {
                if (width < 0 || height < 0) {
                    throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + width + height);
                }
                // Without hints, margin is 4 modules and flag is false, so the margin is added
                // outside the code.
                QrErrorCorrectionLevel errorCorrectionLevel = QrErrorCorrectionLevel.DEFAULT;
                int margin = 4;
                Boolean flag = Boolean.valueOf(false);
                if (map != null) {
                    if (map.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                        // The hint is matched by its toString name, so an unknown name throws
                        // IllegalArgumentException from valueOf.
                        errorCorrectionLevel = QrErrorCorrectionLevel.valueOf(map.get(EncodeHintType.ERROR_CORRECTION).toString());
                    }
                    if (map.containsKey(EncodeHintType.MARGIN)) {
                        try {
                            // A non-numeric margin hint propagates as NumberFormatException.
                            margin = Integer.parseInt(map.get(EncodeHintType.MARGIN).toString());
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                    if (map.containsKey(EncodeHintType.FLAG)) {
                        try {
                            // A hint value that is not a Boolean propagates as ClassCastException.
                            flag = (Boolean) map.get(EncodeHintType.FLAG);
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                }
                // The whole hint map also goes to the encoder, so it can read other hints.
                return renderResult(QrEncoder.encode(contents, errorCorrectionLevel, map), width, height, margin, flag.booleanValue());
            }
            String message = StringDecryptor._se_v1("").intern();
            throw new IllegalArgumentException(message + barcodeFormat);
        }
        throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
    }
}
