/*
 * A process-wide map from string keys to CacheEntry records, each holding a start time and a
 * duration on the elapsed-realtime clock. getEntry and putEntry log the map size before and after
 * access. No code here removes entries, so callers must check isValid on what they get back.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimedCache {
    /**
     * Static, so every caller shares one map; ConcurrentHashMap rejects null keys and null values.
     */
    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<String, CacheEntry>(
        16);

    public static CacheEntry getEntry(String key) {
        String size =
            StringDecryptor._se_v1("").intern() + cache.size();
        String tag = StringDecryptor._se_v1("").intern();
        Logger.v(tag, size);
        // Returns null for an unknown key; an entry that is found may already be invalid.
        CacheEntry entry = cache.get(key);
        Logger.v(tag, StringDecryptor._se_v1("").intern() + cache.size());
        return entry;
    }

    public static void putEntry(String key, CacheEntry value) {
        String sizebefore = StringDecryptor._se_v1("").intern() + cache.size();
        String tag = StringDecryptor._se_v1("").intern();
        Logger.v(tag, sizebefore);
        // An existing entry under the same key is replaced.
        cache.put(key, value);
        Logger.v(tag, StringDecryptor._se_v1("").intern() + cache.size());
    }

    public static class CacheEntry {

        private long durationMs;

        private long startMs;

        /**
         * startMs must come from SystemClock.elapsedRealtime, because isValid compares it against
         * that clock.
         */
        public CacheEntry(long durationMs, long startMs) {
            this.durationMs = durationMs;
            this.startMs = startMs;
        }

        // Valid while no more than durationMs has elapsed since startMs (elapsed realtime clock).
        public boolean isValid() {
            // With startMs 1,000 and durationMs 500, the entry stays valid up to and including
            // realtime 1,500.
            return SystemClock.elapsedRealtime()
                - startMs <= durationMs;
        }

    }
}
