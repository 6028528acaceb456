/*
 * Turns text into a bit matrix for the single barcode format that encode accepts. encode checks
 * the input and hints, runs the text through CharacterModeEncoder, picks a Version from the
 * encoded length, places the codewords, and fills a ModuleSource whose populate runs before
 * buildMatrix reads it through isDark. buildMatrix frames each data region with border rows and
 * columns. scaleMatrix then enlarges the grid by a whole-number factor and centres it.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class BarcodeWriter implements Writer {
    /**
     * Walks the data grid row by row and writes into byteMatrix at a separate cursor (matrixX,
     * matrixY), which runs ahead of x and y by the border modules added so far. With region width
     * 2 and data width 4, one data row fills columns 0 to 7: left border at 0, data at 1 and 2,
     * right border at 3, left border at 4, data at 5 and 6, right border at 7.
     */
    private static BitMatrix buildMatrix(ModuleSource moduleSource, Version version, int width, int height, int margin) {
        int dataWidth = version.getDataWidth();
        int dataHeight = version.getDataHeight();
        ByteMatrix byteMatrix = new ByteMatrix(version.getSymbolWidth(), version.getSymbolHeight());
        int matrixY = 0;
        for (int y = 0; y < dataHeight; y++) {
            // Alternating row above each region
            if (y % version.height == 0) {
                int matrixX = 0;
                for (int x = 0; x < version.getSymbolWidth(); x++) {
                    byteMatrix.set(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int x = 0; x < dataWidth; x++) {
                // Each region's left edge gets a dark module before that region's first data
                // module.
                if (x % version.width == 0) {
                    byteMatrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                byteMatrix.set(matrixX, matrixY, moduleSource.isDark(x, y));
                int nextX = matrixX + 1;
                // After a region's last data module comes its right edge, which is dark only on
                // even data rows, so that column alternates.
                if (x % version.width == version.width - 1) {
                    byteMatrix.set(nextX, matrixY, y % 2 == 0);
                    nextX++;
                }
                matrixX = nextX;
            }
            matrixY++;
            // Solid row below each region
            if (y % version.height == version.height - 1) {
                int borderX = 0;
                for (int x = 0; x < version.getSymbolWidth(); x++) {
                    byteMatrix.set(borderX, matrixY, true);
                    borderX++;
                }
                matrixY++;
            }
        }
        return scaleMatrix(byteMatrix, width, height, margin);
    }

    /**
     * Uses one integer factor, so every module stays square. For example, a 10x10 input with
     * margin 4 pads to 18, and a 100x100 request gives a factor of min(100/18, 100/18) = 5.
     * leftPadding = (100 - 50) / 2 = 25 then centres the 50-pixel symbol.
     */
    private static BitMatrix scaleMatrix(ByteMatrix byteMatrix, int width, int height, int margin) {
        BitMatrix bitMatrix;
        int inputWidth = byteMatrix.getWidth();
        int inputHeight = byteMatrix.getHeight();
        int paddedWidth = inputWidth + (margin * 2);
        int paddedHeight = inputHeight + (margin * 2);
        int outputWidth = Math.max(width, paddedWidth);
        int outputHeight = Math.max(height, paddedHeight);
        int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        // If either requested side is smaller than the unscaled symbol, the factor is 1 and the
        // output is exactly the input size, with no padding or margin. For example, a 5x5 request
        // for a 10x10 input gives a 10x10 matrix.
        if (height < inputHeight || width < inputWidth) {
            topPadding = 0;
            leftPadding = 0;
            bitMatrix = new BitMatrix(inputWidth, inputHeight);
        } else {
            bitMatrix = new BitMatrix(outputWidth, outputHeight);
        }
        bitMatrix.clear();
        int rows = inputHeight;
        int inputY = 0;
        int outputY = topPadding;
        while (inputY < rows) {
            int rowY = outputY;
            int outputX = leftPadding;
            for (int inputX = 0; inputX < inputWidth; inputX++) {
                if (byteMatrix.get(inputX, inputY) == 1) {
                    bitMatrix.setRegion(outputX, rowY, multiple, multiple);
                }
                outputX += multiple;
            }
            outputY += multiple;
            inputY++;
        }
        return bitMatrix;
    }

    @Override // com.huawei.hms.scankit.codec.Writer
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        } else if (format == BarcodeFormat.f) {
            // Zero is allowed here and still yields at least the unscaled symbol, because
            // scaleMatrix never goes below the input size.
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException(StringDecryptor.decrypt("").intern() + width + 'x' + height);
            }
            EncodingOptions encodingOptions = EncodingOptions.DEFAULT;
            GridPoint endPoint = null;
            GridPoint startPoint = null;
            // Margin is counted in modules and defaults to 4. The MARGIN hint is read through
            // toString, so either an Integer or a numeric String works, and anything else throws
            // NumberFormatException.
            int margin = 4;
            if (hints != null) {
                EncodingOptions hintOptions = (EncodingOptions) hints.get(EncodeHintType.ENCODING_OPTIONS);
                if (hintOptions != null) {
                    encodingOptions = hintOptions;
                }
                startPoint = (GridPoint) hints.get(EncodeHintType.START_POINT);
                endPoint = (GridPoint) hints.get(EncodeHintType.END_POINT);
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
            }
            String encodedText = CharacterModeEncoder.encodeText(contents, encodingOptions, startPoint, endPoint);
            Version version = Version.findVersion(encodedText.length(), encodingOptions, startPoint, endPoint, true);
            String placeCodewords = CodewordPlacer.place(encodedText, version);
            int dataWidth = version.getDataWidth();
            int dataHeight = version.getDataHeight();
            ModuleSource moduleSource = new ModuleSource(placeCodewords, dataWidth, dataHeight);
            moduleSource.populate();
            return buildMatrix(moduleSource, version, width, height, margin);
        } else {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern() + format);
        }
    }
}
