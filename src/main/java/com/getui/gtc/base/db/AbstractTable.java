package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A table of an {@link AbstractDb}. */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** Loads the stored rows into memory when the database opens. */
    protected void initCache() {
    }

    public final SQLiteDatabase getReadableDatabase() {
        return db.readable();
    }

    public final SQLiteDatabase getWritableDatabase() {
        return db.writable();
    }

    /** Insert or replace; -1 on error. */
    public final long replace(String nullColumnHack, ContentValues values) {
        try {
            return getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Throwable t) {
            return -1;
        }
    }

    public final Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
