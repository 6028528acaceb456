package com.huawei.hms.scankit.p;

import com.google.zxing.common.BitSource;

/**
 * Reads bits from a byte array, most significant first: {@code a()} bits left, {@code a(n)} the next n bits.
 */
final class cb {
    private final BitSource source;

    cb(byte[] bytes) {
        this.source = new BitSource(bytes);
    }

    int a() {
        return source.available();
    }

    int a(int numBits) {
        return source.readBits(numBits);
    }
}
