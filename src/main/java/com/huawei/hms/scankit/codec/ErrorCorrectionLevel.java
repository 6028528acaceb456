package com.huawei.hms.scankit.codec;

/**
 * The PDF417 compaction the encoder is held to (the ERROR_CORRECTION_LEVEL hint of the PDF417 writer).
 */
public enum ErrorCorrectionLevel {
    AUTO, TEXT, BYTE, NUMERIC
}
