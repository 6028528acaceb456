/*
 * Opens pushsdk.db at schema version 1 and creates its three tables on first open; the query,
 * update and delete helpers build an AND-joined equality where clause from column names and bind
 * the given values to it in order.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push database. Its tables: settings (key/value rows, some RC4-encrypted), the uplink cache of messages
 * awaiting the server's acknowledgement, and the push messages being shown. The row helpers match columns to
 * values for equality.
 */
public final class DbHelper extends SQLiteOpenHelper {
    public static final String NAME = "pushsdk.db";

    public DbHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS config (id INTEGER PRIMARY KEY, value)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ral (id INTEGER PRIMARY KEY, data BLOB, type INTEGER,"
                + " time INTEGER, send_times INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT,"
                + " taskid TEXT, appid TEXT, info TEXT, key TEXT, createtime INTEGER, status INTEGER)");
    }

    /**
     * Does nothing: tables are created only in onCreate, each with IF NOT EXISTS.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The columns argument builds only the where clause; null is passed as the projection, so
     * every column comes back, and values must line up one to one with columns.
     */
    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
        return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public int update(String table, ContentValues values, String[] columns, String[] args) {
        return getWritableDatabase().update(table, values, where(columns), args);
    }

    public int delete(String table, String[] columns, String[] args) {
        return getWritableDatabase().delete(table, where(columns), args);
    }

    /**
     * Example: {"taskid", "messageid"} gives "taskid" = ? AND "messageid" = ?. Names are
     * double-quoted so that they are read as identifiers. Null or empty columns give a null
     * clause, which for query, update and delete means every row.
     */
    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('"').append(column).append("\" = ?");
        }
        return where.toString();
    }
}
