package com.huawei.hms.scankit.p;

/**
 * QR segment modes with their 4-bit indicators and character count lengths (versions 1-9, 10-26, 27-40):
 * terminator, numeric, alphanumeric, structured append, byte, ECI, Kanji, FNC1 first, FNC1 second, Hanzi.
 */
enum wc {
    a(0x00, 0, 0, 0),
    b(0x01, 10, 12, 14),
    c(0x02, 9, 11, 13),
    d(0x03, 0, 0, 0),
    e(0x04, 8, 16, 16),
    f(0x07, 0, 0, 0),
    g(0x08, 8, 10, 12),
    h(0x05, 0, 0, 0),
    i(0x09, 0, 0, 0),
    j(0x0D, 8, 10, 12);

    private final int bits;
    private final int[] countBits;

    wc(int bits, int small, int medium, int large) {
        this.bits = bits;
        this.countBits = new int[] {small, medium, large};
    }

    static wc a(int bits) {
        for (wc mode : values()) {
            if (mode.bits == bits) {
                return mode;
            }
        }
        throw new IllegalArgumentException();
    }

    int a(zc version) {
        int number = version.a();
        return countBits[number <= 9 ? 0 : number <= 26 ? 1 : 2];
    }
}
