/*
 * Buffers report entries for one named channel in two lists, indexed by setting 0 and 1, and
 * uploads each non-empty list with its label when flushed. The constructor registers its
 * ResultRouter with CacheRegistry, and setPrimary and setSecondary pass cache items through to
 * that router.
 */
package com.huawei.hms.scankit.codec;

import org.json.JSONObject;

import com.huawei.hms.scankit.p.ReportKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Collects the reports of one channel (setting 0 or 1) as {@link CacheEntry} lists and hands them to
 * {@link EventUploader} on a flush.
 */
public class LogWriter {
    private final String name;
    private final ResultRouter router;
    private final List<List<CacheEntry>> pending = new ArrayList<>();

    public LogWriter(String name) {
        this.name = name;
        this.router = new ResultRouter(name);
        pending.add(new ArrayList<CacheEntry>());
        pending.add(new ArrayList<CacheEntry>());
        CacheRegistry.getInstance().register(router);
    }

    public void setPrimary(CacheItem item) {
        router.setPrimary(item);
    }

    public void setSecondary(CacheItem item) {
        router.setSecondary(item);
    }

    /**
     * setting must be 0 or 1, since it indexes pending. The entry key is the current time in
     * milliseconds and the value is the map as a JSON string.
     */
    public synchronized void write(int setting, String tag, LinkedHashMap<String, String> map) {
        CacheEntry entry = new CacheEntry();
        entry.setKey(String.valueOf(System.currentTimeMillis()));
        entry.setSource(tag);
        entry.setLabel(ReportKeys.indexToLabel(setting));
        entry.setValue(new JSONObject(map).toString());
        pending.get(setting).add(entry);
    }

    /** Flushes every pending list (the setting is -1 for all). */
    public void write(int setting) {
        for (int i = 0; i < pending.size(); i++) {
            List<CacheEntry> list;
            synchronized (this) {
                list = pending.get(i);
                if (list.isEmpty()) {
                    continue;
                }
                // The full list is swapped out under the lock and uploaded outside it, so writers
                // are not blocked by the upload, and entries written meanwhile go to the fresh
                // list.
                pending.set(i, new ArrayList<CacheEntry>());
            }
            new EventUploader(list, ReportKeys.indexToLabel(i), name, AppContext.getBundleId()).flush();
        }
    }
}
