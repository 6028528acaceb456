/*
 * The two methods invert each other: 258 becomes {0, 0, 1, 2} and back again.
 */
package com.xiaomi.push;

/** Big-endian four-byte ints of the cache file frames. */
public final class IntCodec {
    private IntCodec() {
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes) {
        // Masking with 0xff stops sign extension, so a byte of -1 adds 255; only the first four
        // bytes are read.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
