/*
 * Helpers for the push connection's wire format: splitting a server address, big-endian integers
 * in byte arrays, array copies whose result chains into an offset, base64, and closing streams
 * without errors.
 */
package com.igexin.b.a.base64;

import android.util.Base64;

import java.io.Closeable;

/** Byte and address helpers of the push connection. */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** Splits "scheme://host:port" into {scheme, host, port}; parts that are missing are "". */
    public static String[] split(String address) {
        String[] parts = {"", "", ""};
        if (address == null) {
            return parts;
        }
        String rest = address;
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd >= 0) {
            parts[0] = rest.substring(0, schemeEnd);
            rest = rest.substring(schemeEnd + 3);
        }
        // lastIndexOf keeps earlier colons inside the host, so only the last one splits off the
        // port. With no colon the whole rest is the host and the port stays "".
        int portStart = rest.lastIndexOf(':');
        if (portStart >= 0) {
            parts[1] = rest.substring(0, portStart);
            parts[2] = rest.substring(portStart + 1);
        } else {
            parts[1] = rest;
        }
        return parts;
    }

    public static String[] splitAddress(String address) {
        return split(address);
    }

    /** Copies len bytes and returns len, so that copies can be chained into an offset. */
    public static int copy(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
        return len;
    }

    public static void writeInt(int value, byte[] buf, int off) {
        for (int i = 0; i < 4; i++) {
            // Big-endian: the highest byte goes first, e.g. 0x01020304 fills off to off+3 with 1,
            // 2, 3, 4.
            buf[off + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    public static void writeShort(short value, byte[] buf, int off) {
        buf[off] = (byte) (value >>> 8);
        buf[off + 1] = (byte) value;
    }

    public static void writeLong(long value, byte[] buf, int off) {
        for (int i = 0; i < 8; i++) {
            buf[off + i] = (byte) (value >>> (56 - 8 * i));
        }
    }

    public static int readInt(byte[] buf, int off) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xff stops a negative byte from sign-extending over bytes read earlier;
            // bytes 0xFF, 0, 0, 1 give -16777215.
            value = (value << 8) | (buf[off + i] & 0xff);
        }
        return value;
    }

    public static long readLong(byte[] buf, int off) {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (buf[off + i] & 0xffL);
        }
        return value;
    }

    /** Base64 without line breaks. */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is skipped and any exception from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
