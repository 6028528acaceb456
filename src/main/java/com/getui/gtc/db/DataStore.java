/*
 * Keeps one string per integer type in the data_store table. save overwrites the row of that type,
 * and initCache copies two of the types into volatile fields for lock-free reads.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.base.db.AbstractTable;

/** Key/value rows of the core: type 4 the confirmed client id, type 9 the generated one. */
public class DataStore extends AbstractTable {
    /**
     * Set only by initCache in this class; save does not refresh them, so they hold what was read
     * when the cache was loaded.
     */
    public volatile String cachedClientId;
    public volatile String cachedGeneratedId;

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (type INTEGER PRIMARY KEY, value TEXT)";
    }

    @Override
    public String getTableName() {
        return "data_store";
    }

    public boolean save(int type, String value) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("value", value);
        // A -1 result from replace is reported as false.
        return replace(null, values) != -1;
    }

    @Override
    protected void initCache() {
        Cursor cursor = query(new String[]{"type", "value"}, null, null);
        try {
            while (cursor.moveToNext()) {
                // Rows of other types are skipped; type is the primary key, so each field is set
                // at most once per load.
                if (cursor.getInt(0) == 4) {
                    cachedClientId = cursor.getString(1);
                } else if (cursor.getInt(0) == 9) {
                    cachedGeneratedId = cursor.getString(1);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
