package com.huawei.hms.scankit.codec;

/**
 * Keys of the hint map handed to the barcode writers.
 */
public enum EncodeHintType {
    MARGIN, ENCODING_OPTIONS, START_POINT, END_POINT, ERROR_CORRECTION, FLAG, AUTO_ECI, ERROR_CORRECTION_LEVEL, REGION,
    CHARACTER_SET
}
