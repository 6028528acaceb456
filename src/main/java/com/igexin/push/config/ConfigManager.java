package com.igexin.push.config;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the configuration that the server sends and the app sets: its tasks save the server's config, the
 * config hosts and the intervals as rows of the config table.
 */
public final class ConfigManager {
    static final int KEY_HEARTBEAT_INTERVAL = 60;
    static final int KEY_RETRY_INTERVAL = 61;
    static final int KEY_CONFIG = 62;
    static final int KEY_IDC_CONFIG = 63;

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Saves one row; nothing while the database is not open. */
    final void save(SQLiteDatabase database, int key, String value) {
        if (database == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", key);
        values.put("value", value);
        database.replace("config", null, values);
    }
}
