package com.igexin.push.core;

import com.igexin.push.core.action2.TaskEntry;
import com.igexin.push.core.storage.TaskCache;

/** Hourly upkeep of the stored data: drops uplink entries past their age and compacts the database. */
public final class DataManager {
    /** Uplink entries are kept three days, as TaskCache.restore keeps them. */
    static final long MAX_AGE_MS = 259200000L;

    private static final DataManager INSTANCE = new DataManager();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void removeExpired() {
        long now = System.currentTimeMillis();
        TaskCache cache = TaskCache.getInstance();
        for (TaskEntry entry : cache.tasks) {
            if (entry.timestamp != 0L && now - entry.timestamp > MAX_AGE_MS) {
                cache.removeTask(entry.id, false);
            }
        }
    }

    public void compact() {
        PushCore core = PushCore.Holder.getInstance();
        if (core.database != null) {
            core.database.getWritableDatabase().execSQL("VACUUM");
        }
    }
}
