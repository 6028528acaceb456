/*
 * Counts the rows a query on the core database returns. It returns 0 when the cursor is null or
 * when any Throwable, Errors included, is caught and logged. The finally block closes the cursor
 * even after the count has been returned.
 */
package com.igexin.push.check;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.core.PushCore;

public final class RecordCounter {
    private static final String EMPTY = "";
    public static int countRecords() {
        Cursor cursor = null;
        try {
            cursor = PushCore.instance.getCore().database.query(
                    StringDecryptor.decrypt("").intern(), (String[]) null, (String[]) null,
                    (String) null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecryptor.decrypt("")
                    .intern());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
