/*
 * Closes a stream, ignoring null and any IOException from close; runtime exceptions still
 * propagate.
 */
package com.igexin.base.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
    private IOUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
