/*
 * Keeps values in pushsdk.properties in the app's files folder: each write loads the whole file,
 * changes one key and rewrites the file, and each read loads it afresh, so nothing is held in
 * memory between calls.
 */
package com.igexin.push.core.properties;

import com.igexin.base.util.IOUtils;
import com.igexin.push.core.PushConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** Flags and times kept in a properties file of the app's files folder, outside the database. */
public final class PropertyFileStore {
    static final String FILE_NAME = "pushsdk.properties";

    private static final PropertyFileStore INSTANCE = new PropertyFileStore();

    private PropertyFileStore() {
    }

    public static PropertyFileStore getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the single instance so that two writes can't interleave their load and store
     * and lose a key; I/O failures are ignored.
     */
    public synchronized void putValue(String key, Object value) {
        Properties properties = load();
        // The value is stored as its String.valueOf text, so a long 42 becomes "42" and null
        // becomes "null".
        properties.setProperty(key, String.valueOf(value));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file());
            properties.store(out, null);
        } catch (IOException ignored) {
        } finally {
            IOUtils.close(out);
        }
    }

    public synchronized long getLong(String key) {
        try {
            // A missing key reads as "0", and text that isn't a long, such as "abc", also gives 0.
            return Long.parseLong(load().getProperty(key, "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static Properties load() {
        Properties properties = new Properties();
        File file = file();
        // A missing or unreadable file gives empty Properties, so every read then falls back to 0.
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (IOException ignored) {
            } finally {
                IOUtils.close(in);
            }
        }
        return properties;
    }

    private static File file() {
        // PushConfig.context must be set before any read or write.
        return new File(PushConfig.context.getFilesDir(), FILE_NAME);
    }
}
