/*
 * Closes a stream or other Closeable quietly: a null argument is ignored and any IOException
 * thrown by close is swallowed.
 */
package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do on close
            }
        }
    }
}
