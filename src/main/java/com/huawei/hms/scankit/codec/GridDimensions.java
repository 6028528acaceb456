package com.huawei.hms.scankit.codec;

/**
 * The PDF417 metadata under the name the matrix decoder uses.
 */
final class GridDimensions extends Pdf417Metadata {
    GridDimensions(int columnCount, int rowCountUpper, int rowCountLower, int errorLevel) {
        super(columnCount, rowCountUpper, rowCountLower, errorLevel);
    }
}
