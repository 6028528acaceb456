package com.huawei.hms.scankit.codec;

/**
 * QR error correction levels; DEFAULT is L.
 */
public enum QrErrorCorrectionLevel {
    DEFAULT, L, M, Q, H
}
