package com.huawei.hms.scankit.p;

/**
 * A QR code version (1 to 40).
 */
final class zc {
    private final int number;

    zc(int number) {
        this.number = number;
    }

    int a() {
        return number;
    }
}
