/*
 * Tracks download retries per item in a SparseArray and mirrors each change into the retry_store
 * table. initCache loads the rows into memory, the getters read only memory, and saveRetry updates
 * memory first and then writes the row. Every method synchronizes on the store, so reads never see
 * a half-written entry.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import com.getui.gtc.base.db.AbstractTable;

/** Download retries by config item: count and time of the last try. Kept in memory, saved when the database works. */
public class RetryStore extends AbstractTable {
    /**
     * Each value is {lastTime, count}: index 0 holds the time and index 1 the count.
     */
    private final SparseArray<long[]> retries = new SparseArray<>();

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName()
                + " (item INTEGER PRIMARY KEY, last_time INTEGER, count INTEGER)";
    }

    @Override
    public String getTableName() {
        return "retry_store";
    }

    public synchronized int getRetryCount(int item) {
        long[] entry = retries.get(item);
        // An unknown item counts as 0 retries, and getLastTime likewise gives 0.
        return entry == null ? 0 : (int) entry[1];
    }

    public synchronized long getLastTime(int item) {
        long[] entry = retries.get(item);
        return entry == null ? 0 : entry[0];
    }

    public synchronized void saveRetry(int item, long lastTime, int count) {
        retries.put(item, new long[]{lastTime, count});
        ContentValues values = new ContentValues();
        values.put("item", item);
        values.put("last_time", lastTime);
        values.put("count", count);
        // The replace result is ignored, so memory keeps the new value even when the write fails.
        replace(null, values);
    }

    @Override
    protected synchronized void initCache() {
        Cursor cursor = query(new String[]{"item", "last_time", "count"}, null, null);
        try {
            while (cursor.moveToNext()) {
                // count is read as an int and widened to long to fit the shared array.
                retries.put(cursor.getInt(0), new long[]{cursor.getLong(1), cursor.getInt(2)});
            }
        } finally {
            cursor.close();
        }
    }
}
