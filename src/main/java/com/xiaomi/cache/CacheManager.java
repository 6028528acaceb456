package com.xiaomi.cache;

import com.xiaomi.stats.model.BaseRecord;

import java.util.HashMap;

/**
 * Keeps performance records in memory and in cache files, and uploads the files.
 * The callers use the short names (add, setRecords, upload); they lead to the implemented ones.
 */
public interface CacheManager {
    void addRecord(BaseRecord record);

    void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> cacheMap);

    void flushCache();

    void uploadPendingFiles();

    default void add(BaseRecord record) {
        addRecord(record);
    }

    default void setRecords(HashMap<String, HashMap<String, BaseRecord>> records) {
        setCacheMap(records);
    }

    /** Writes the records in memory to the cache files, then uploads the files. */
    default void upload() {
        flushCache();
        uploadPendingFiles();
    }
}
