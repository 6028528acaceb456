/*
 * Creates a file together with its missing folders, and closes streams while ignoring close
 * errors.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class IoUtils {
    private IoUtils() {
    }

    /** Creates the file and its folders when missing. */
    public static void ensureFileExists(File file) throws IOException {
        File parent = file.getParentFile();
        // The folder is made first because createNewFile throws IOException when the parent folder
        // is missing.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /**
     * Does the same as ensureFileExists under a second name.
     */
    public static void ensureFile(File file) throws IOException {
        ensureFileExists(file);
    }

    /**
     * A null argument is skipped; an IOException from close is dropped, while other exceptions
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
