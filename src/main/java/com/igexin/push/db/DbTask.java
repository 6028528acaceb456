package com.igexin.push.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.PushCore;
import com.igexin.scheduler.Task;

/** A write to the push database run on the scheduler: the body gets the database and the row values. */
public abstract class DbTask extends Task {
    /** The scheduler's type id of database writes. */
    public static final int TYPE = -2147483640;

    protected SQLiteDatabase database;
    protected final ContentValues values;

    protected DbTask(ContentValues values) {
        super(TYPE);
        this.values = values;
    }

    @Override
    public final void execute() {
        database = PushCore.Holder.getInstance().database.getWritableDatabase();
        onExecute();
    }

    public abstract void onExecute();
}
