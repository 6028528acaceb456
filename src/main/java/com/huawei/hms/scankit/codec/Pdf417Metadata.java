package com.huawei.hms.scankit.codec;

/**
 * What the PDF417 row indicators tell: column count, the two parts of the row count, and the error correction level.
 */
class Pdf417Metadata {
    private final int columnCount;
    private final int rowCountUpper;
    private final int rowCountLower;
    private final int errorLevel;

    Pdf417Metadata(int columnCount, int rowCountUpper, int rowCountLower, int errorLevel) {
        this.columnCount = columnCount;
        this.rowCountUpper = rowCountUpper;
        this.rowCountLower = rowCountLower;
        this.errorLevel = errorLevel;
    }

    int getRowIndex() {
        return columnCount;
    }

    int getRowCountCode() {
        return rowCountUpper;
    }

    int getRowMod() {
        return rowCountLower;
    }

    int getErrorLevel() {
        return errorLevel;
    }

    int getRowCount() {
        return rowCountUpper + rowCountLower;
    }

    int getCount() {
        return columnCount;
    }

    int getWidth() {
        return columnCount;
    }

    int getHeight() {
        return getRowCount();
    }
}
