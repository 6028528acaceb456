/*
 * Configures one zxing PDF417 instance through setters; generateBarcode then builds the symbol and
 * getBarcodeMatrix reads it, so settings must come before generation.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.pdf417.encoder.BarcodeMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;
import com.huawei.hms.hmsscankit.WriterException;

import java.nio.charset.Charset;

/**
 * Encodes text as a PDF417 symbol (compaction, error correction and row layout by zxing).
 */
final class PdfEncoder {
    private final PDF417 pdf417 = new PDF417();
    /**
     * Kept here rather than on the zxing instance, passed on each generateBarcode call, and false
     * until set.
     */
    private boolean autoEci;

    void setAutoEci(boolean autoEci) {
        this.autoEci = autoEci;
    }

    void setCompaction(Compaction compaction) {
        pdf417.setCompaction(compaction);
    }

    /**
     * The argument order is maximum before minimum, for both columns and rows.
     */
    void setRegion(int maxCols, int minCols, int maxRows, int minRows) {
        pdf417.setDimensions(maxCols, minCols, maxRows, minRows);
    }

    void setEncoding(Charset encoding) {
        pdf417.setEncoding(encoding);
    }

    void generateBarcode(String content, int errorCorrectionLevel) throws WriterException {
        try {
            pdf417.generateBarcodeLogic(content, errorCorrectionLevel, autoEci);
        } catch (com.google.zxing.WriterException e) {
            // zxing's checked exception is wrapped in the module's own WriterException.
            throw new WriterException(e);
        }
    }

    BarcodeMatrix getBarcodeMatrix() {
        return pdf417.getBarcodeMatrix();
    }
}
