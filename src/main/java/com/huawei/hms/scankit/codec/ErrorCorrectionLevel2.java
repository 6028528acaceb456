package com.huawei.hms.scankit.codec;

/**
 * QR error correction levels; DEFAULT is L.
 */
public enum ErrorCorrectionLevel2 {
    DEFAULT, L, M, Q, H
}
