package com.xiaomi.cache;

import com.xiaomi.stats.model.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps event records in memory and in cache files, and uploads the files.
 * The callers use the short names (add, setRecords, upload); they lead to the implemented ones.
 */
public interface EventUploader {
    void cacheRecord(BaseRecord record);

    void setPendingRecords(HashMap<String, ArrayList<BaseRecord>> pendingRecords);

    void flush();

    void processCachedFiles();

    default void add(BaseRecord record) {
        cacheRecord(record);
    }

    default void setRecords(HashMap<String, ArrayList<BaseRecord>> records) {
        setPendingRecords(records);
    }

    /** Writes the records in memory to the cache files, then uploads the files. */
    default void upload() {
        flush();
        processCachedFiles();
    }
}
