/*
 * Small I/O helpers: Base64 encoding through android.util.Base64 with caller-given flags, and a
 * close that never throws.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    /** Base64 with android.util.Base64 flags. */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    /**
     * Null is a no-op, and any Throwable from close, errors included, is swallowed.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
