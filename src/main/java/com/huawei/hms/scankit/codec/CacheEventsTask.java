/*
 * Merges a list of cache entries with those already stored under a two-part key, writes them as
 * one JSON array into a preference store, then deletes a separate three-part key. run() returns
 * without writing when the list is null or empty, when the store file already exceeds the cache
 * limit, or when the merged JSON exceeds the upload limit.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.p.ReportKeys;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheEventsTask implements Task {
    public String groupKey;
    public String itemName;
    public String subKey;
    public List<CacheEntry> entries;

    public CacheEventsTask(List<CacheEntry> entries, String groupKey, String itemName, String subKey) {
        this.groupKey = groupKey;
        this.itemName = itemName;
        this.subKey = subKey;
        this.entries = entries;
    }

    // Removes the key built from all three parts from the store.
    private void removeEntryKey() {
        String entryKey = ReportKeys.joinThreeParts(this.groupKey, this.subKey, this.itemName);
        PreferenceHelper.removeKeys(AppContext.getContext(), StringDecryptor._se_v1("").intern(), new String[]{entryKey});
    }

    @Override
    public void run() {
        String logTag = StringDecryptor._se_v1("").intern();
        List<CacheEntry> list = this.entries;
        if (list == null || list.size() == 0) {
            Logger2.info(logTag, StringDecryptor._se_v1("").intern());
            return;
        }
        // Converts megabytes to bytes: a limit of 2 gives 2 × 1048576 = 2097152.
        int cacheLimitMb = AppContext.getCacheLimitMb() * 1048576;
        String storeName = StringDecryptor._se_v1("").intern();
        if (ScanChecks.isFileOversized(AppContext.getContext(), storeName, cacheLimitMb)) {
            Logger2.error(logTag, MessageBuilder.begin(StringDecryptor._se_v1("").intern()).append(this.itemName).toString());
            return;
        }
        String storeKey = ReportKeys.joinWithSeparator(this.groupKey, this.subKey);
        // Merge with the entries already stored under the same key.
        List<CacheEntry> stored = ConfigCacheLoader.loadForKey(AppContext.getContext(), storeName, storeKey).get(storeKey);
        if (stored != null && stored.size() != 0) {
            // Appends to the list handed to the constructor, so the stored entries follow the new
            // ones in the array.
            this.entries.addAll(stored);
        }
        JSONArray array = new JSONArray();
        for (CacheEntry entry : this.entries) {
            try {
                array.put(entry.toJson());
            } catch (JSONException e) {
                Logger2.error(logTag, StringDecryptor._se_v1("").intern());
            }
        }
        String json = array.toString();
        // Compares the character count of the JSON text against the upload limit in megabytes
        // times 1048576.
        if (json.length() > AppContext.getUploadLimitMb() * 1048576) {
            Logger2.error(logTag, StringDecryptor._se_v1("").intern());
            // Clearing the list makes a later run() of this task stop at the empty check.
            this.entries = null;
            return;
        }
        Logger2.info(logTag, MessageBuilder.begin(StringDecryptor._se_v1("").intern()).append(this.itemName).toString());
        PreferenceHelper.putString(AppContext.getContext(), storeName, storeKey, json);
        removeEntryKey();
    }
}
