package com.igexin.push.task;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.scheduler.Task;

/** A one-shot task of the push client, run in the scheduler's pool; the body is {@link #runTask()}. */
public abstract class BaseTask extends Task {
    /** The client's database, set by the core once it is open. */
    private static volatile SQLiteDatabase sharedDatabase;
    public SQLiteDatabase database;

    protected BaseTask() {
        super(0);
        this.database = sharedDatabase;
    }

    public static void setDatabase(SQLiteDatabase database) {
        sharedDatabase = database;
    }

    @Override
    public void execute() {
        runTask();
    }

    protected void runTask() {
    }
}
