/*
 * Encodes and decodes Base64 without line breaks; null passes through as null.
 */
package com.getui.gtc.util.codec;

import android.util.Base64;

/** Reversible byte codec for stored ids: Base64 without line breaks. */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
