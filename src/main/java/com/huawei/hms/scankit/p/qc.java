package com.huawei.hms.scankit.p;

/**
 * QR error correction levels.
 */
enum qc {
    L, M, Q, H
}
