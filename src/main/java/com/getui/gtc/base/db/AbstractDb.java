/*
 * Tables are registered with addTable, which also links each table back to this database, before
 * init is called. init builds a SQLiteOpenHelper whose create step runs every table's createSql
 * and whose upgrade step runs the same statements again. The helper opens the database lazily, so
 * the first readable or writable call, often from a table's initCache, triggers creation.
 */
package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** A SQLite database made of {@link AbstractTable}s; each table creates itself and loads its cache on open. */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    public final synchronized AbstractDb addTable(AbstractTable table) {
        table.db = this;
        tables.add(table);
        return this;
    }

    /** Opens the database and loads each table's cache. */
    public final synchronized void init(Context context) {
        helper = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (AbstractTable table : tables) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        for (AbstractTable table : tables) {
            try {
                // A table whose cache load fails is skipped, so the tables after it still load.
                table.initCache();
            } catch (Throwable ignored) {
            }
        }
    }

    final SQLiteDatabase writable() {
        return helper.getWritableDatabase();
    }

    final SQLiteDatabase readable() {
        return helper.getReadableDatabase();
    }
}
