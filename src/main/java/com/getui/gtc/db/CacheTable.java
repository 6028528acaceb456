/*
 * Keeps, per SDK id, an expire time, a sync time and a state in one database table, with a copy of
 * each in in-memory sparse arrays so the getters never touch the database. The write methods
 * upsert a row through replace and update the arrays only when that write succeeds. initCache
 * fills the arrays from every stored row. The getters answer from the arrays alone and return 0
 * for an id they hold nothing for.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.log.GtcLogger;

public class CacheTable extends AbstractTable {

    /**
     * Keyed by SDK id; a missing key means nothing was loaded or saved for that id, and
     * getExpireTime turns that into 0.
     */
    private SparseArray<Long> expireTimes = new SparseArray<Long>() ;
    private SparseArray<Long> syncTimes = new SparseArray<Long>() ;
    /**
     * SparseIntArray.get returns 0 for a missing key, so getState cannot tell an unknown id from a
     * stored state of 0.
     */
    private SparseIntArray states = new SparseIntArray() ;

    public final long getExpireTime(int sdkId) {
        Long expireTime = expireTimes.get(sdkId) ;
        return expireTime == null ? 0 : expireTime ;
    }

    /**
     * The time is stored as text, and initCache turns it back into a number with Long.parseLong.
     */
    public final void saveExpireTime(int sdkId, long expireTime) {
        ContentValues values = new ContentValues() ;
        values.put(StringDecryptor._se_v1("").intern(), sdkId) ;
        values.put(StringDecryptor._se_v1("").intern(), String.valueOf(expireTime)) ;
        long result = replace(null, values) ;
        // The cache is updated only when replace does not return -1, so a failed write leaves the
        // previous value in memory.
        if (result != -1) {
            expireTimes.put(sdkId, expireTime) ;
        }
    }

    /**
     * Sync time and state go into the same row in one replace, and both caches change together or
     * not at all.
     */
    public final void saveSyncTimeAndState(int sdkId, long syncTime, int state) {
        ContentValues values = new ContentValues() ;
        values.put(StringDecryptor._se_v1("").intern(), sdkId) ;
        values.put(StringDecryptor._se_v1("").intern(), String.valueOf(syncTime)) ;
        values.put(StringDecryptor._se_v1("").intern(), state) ;
        long result = replace(null, values) ;
        if (result != -1) {
            syncTimes.put(sdkId, syncTime) ;
            states.put(sdkId, state) ;
        }
    }

    public final long getSyncTime(int sdkId) {
        Long syncTime = syncTimes.get(sdkId) ;
        return syncTime == null ? 0 : syncTime ;
    }

    public final int getState(int sdkId) {
        return states.get(sdkId) ;
    }

    @Override
    public String createSql() {
        return StringDecryptor._se_v1("").intern() ;
    }

    @Override
    public String getTableName() {
        return StringDecryptor._se_v1("").intern() ;
    }

    // Loads the stored times and states of every row into the in-memory caches
    @Override
    protected void initCache() {
        String statePropVal = StringDecryptor._se_v1("").intern() ;
        String syncProVal = StringDecryptor._se_v1("").intern() ;
        String expireProVal = StringDecryptor._se_v1("").intern() ;
        String colVal = StringDecryptor._se_v1("").intern() ;

        Cursor cursor = null ;
        try {
            cursor = query(new String[] {colVal, expireProVal, syncProVal, statePropVal},
                    null, null) ;

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int sdkId = cursor.getInt(cursor.getColumnIndex(colVal)) ;
                    try {
                        // A null or non-numeric string makes parseLong throw; it is swallowed, so
                        // this id gets no expire entry (its getter gives 0) and the loop goes on
                        // to the next row.
                        long expire = Long.parseLong(cursor.getString(cursor.getColumnIndex(expireProVal))) ;
                        expireTimes.put(sdkId, expire) ;
                    } catch (Exception ignore) {
                    }
                    try {
                        long syncTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(syncProVal))) ;
                        syncTimes.put(sdkId, syncTime) ;
                    } catch (Exception igrone) {
                    }
                    // The state read has no guard of its own; an exception here goes to the outer
                    // catch and ends the load, leaving later rows uncached.
                    int state = cursor.getInt(cursor.getColumnIndex(statePropVal)) ;
                    states.put(sdkId, state) ;
                }
            }
        } catch (Exception e) {
            GtcLogger.warn(e) ;
        } finally {
            // Runs whether the loop finished or threw, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close() ;
            }
        }
    }
}
