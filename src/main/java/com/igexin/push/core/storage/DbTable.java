package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

/** A store kept in the push database: loaded at start, written back in full on demand. */
public interface DbTable {
    void restore(SQLiteDatabase database);

    void onStart();

    void saveAll(SQLiteDatabase database);
}
