/*
 * Tokens form an immutable chain back to INITIAL. add and addBinaryShift each return a new token
 * on top of this one, and appendTo writes the bits of one token.
 */
package com.huawei.hms.scankit.codec;

/**
 * One step of an Aztec bit stream: a code of some bits, or a binary shift over a run of message bytes.
 */
final class Token {
    static final Token INITIAL = new Token(null, 0, 0, false);

    private final Token previous;
    /**
     * For a binary shift this is the start offset into the message bytes; otherwise it is the code
     * itself.
     */
    private final int value;
    private final int count;
    private final boolean binaryShift;

    private Token(Token previous, int value, int count, boolean binaryShift) {
        this.previous = previous;
        this.value = value;
        this.count = count;
        this.binaryShift = binaryShift;
    }

    Token previous() {
        return previous;
    }

    Token add(int code, int bitCount) {
        return new Token(this, code, bitCount, false);
    }

    Token addBinaryShift(int start, int byteCount) {
        return new Token(this, start, byteCount, true);
    }

    void appendTo(BitArray bitArray, byte[] text) {
        if (!binaryShift) {
            bitArray.appendBits(value, count);
            return;
        }
        // A run of 20 bytes gets 31, then 20 in five bits. A run of 40 splits into shifts of 31
        // and 9. Past 62 bytes there is a single shift with a 16-bit length of count less 31, so
        // 100 gives 69.
        for (int i = 0; i < count; i++) {
            if (i == 0 || (i == 31 && count <= 62)) {
                bitArray.appendBits(31, 5);
                if (count > 62) {
                    bitArray.appendBits(count - 31, 16);
                } else if (i == 0) {
                    bitArray.appendBits(Math.min(count, 31), 5);
                } else {
                    bitArray.appendBits(count - 31, 5);
                }
            }
            bitArray.appendBits(text[value + i], 8);
        }
    }
}
