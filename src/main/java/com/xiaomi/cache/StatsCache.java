/*
 * Buffers performance records in memory, grouped by event, and writes each group into its own
 * numbered file under the app's external files directory. It also reads pending files back for
 * upload. A caller must install the map with setCacheMap before addRecord stores anything.
 * flushCache hands each group to StatsFileStore and then empties the map. uploadPendingFiles loads
 * each pending file, deletes it and passes its records to uploadFiles.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.AppInfoUtils;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.PerfRecord;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Description: CacheManager implementation that keeps perf records in memory and persists them to files.
 */
public class StatsCache implements CacheManager {

    // 外层 key 为 eventCode+eventName, 内层 key 为 eventCode+eventName+level+status
    private HashMap<String, HashMap<String, BaseRecord>> cacheMap;

    protected Context context;

    public StatsCache(Context context) {
        this.context = context;
    }


    /**
     * Only PerfRecord instances are kept; any other record, and every record before setCacheMap,
     * is dropped silently. The outer key joins type and eventName, and the inner key comes from
     * StatsFileStore.buildKey, so records that differ only in level or status share a group but
     * not a slot.
     */
    @Override
    public final void addRecord(BaseRecord record) {
        if (!(record instanceof PerfRecord)) {
            return;
        }
        if (cacheMap == null) {
            return;
        }
        PerfRecord perfRecord = (PerfRecord) record;
        String key = String.valueOf(perfRecord.type) + H44104b5d._se_v1("").intern() + perfRecord.eventName;
        String subkey = StatsFileStore.buildKey(perfRecord);
        HashMap<String, BaseRecord> temp = cacheMap.get(key);
        if (temp == null) {
            temp = new HashMap<String, BaseRecord>();
        }
        BaseRecord tmp = temp.get(subkey);
        // A repeated inner key folds the stored totals into the incoming record, which then
        // replaces the stored one and is itself mutated. For example, stored count 3 and bytes 100
        // plus incoming count 2 and bytes 50 leaves count 5 and bytes 150.
        if (tmp != null) {
            perfRecord.count += ((PerfRecord) tmp).count;
            perfRecord.totalBytes = ((PerfRecord) tmp).totalBytes + perfRecord.totalBytes;
        }
        temp.put(subkey, perfRecord);
        cacheMap.put(key, temp);
    }

    @Override
    public final void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> cacheMap) {
        this.cacheMap = cacheMap;
    }

    @Override
    public final void uploadPendingFiles() {

        AppInfoUtils.prepareFiles(context, H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
        File[] localFiles = AppInfoUtils.listFiles(context, H44104b5d._se_v1("").intern());

        if (null != localFiles && localFiles.length > 0) {
            for (File localFile : localFiles) {

                if (null != localFile) {
                    // Each file is read, then deleted, then uploaded, so its records are not read
                    // again on a later call even if the upload does not go through.
                    List<String> localFileRecords = StatsFileStore.loadRecords(localFile.getAbsolutePath());
                    localFile.delete();
                    uploadFiles(localFileRecords);
                }
            }
        }
    }

    /**
     * Not final, so a subclass can change how the loaded JSON record strings are sent.
     */
    public void uploadFiles(List<String> records) {
        AppInfoUtils.uploadRecords(context, records);
    }

    @Override
    public final void flushCache() {
        if (this.cacheMap == null) {
            return;
        }
        if (this.cacheMap.size() > 0) {
            Set<String> tempKeySet = this.cacheMap.keySet();
            for (String key : tempKeySet) {
                HashMap<String, BaseRecord> temp = this.cacheMap.get(key);
                if (temp != null && temp.size() > 0) {
                    BaseRecord[] records = new BaseRecord[temp.size()];
                    Collection<BaseRecord> collection = temp.values();
                    collection.toArray(records);

                    // The file name comes from the group's first record. It falls back to an empty
                    // name when the type is not positive or the event name is empty.
                    int eventCode = records[0].type;
                    String eventName = records[0].eventName;
                    String subTag = eventCode > 0 && !TextUtils.isEmpty(eventName) ? String.valueOf(eventCode) + H44104b5d._se_v1("").intern() + eventName : "";
                    File file = context.getExternalFilesDir(H44104b5d._se_v1("").intern());
                    File tempFile;
                    String tempLocalPath = null;
                    // Without an external files directory the path stays null, and this group is
                    // not saved.
                    if (file == null) {
                        Logger.logWarning(H44104b5d._se_v1("").intern());
                    } else {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        tempFile = new File(file, subTag);
                        tempLocalPath = tempFile.getAbsolutePath();
                    }
                    String localPath = null;
                    if (!TextUtils.isEmpty(tempLocalPath)) {
                        // Appends 0 through 19 to the base path and takes the first path that
                        // AppInfoUtils reports as available, so a base of dir/X tries dir/X0, then
                        // dir/X1. If none qualifies, the group is not written.
                        for (int fileCount = 0; fileCount < 20; fileCount++) {
                            String currentPath = tempLocalPath + fileCount;
                            if (AppInfoUtils.isPathAvailable(context, currentPath)) {
                                localPath = currentPath;
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(localPath)) {
                        StatsFileStore.saveRecords(localPath, records);
                    }
                }
            }// end of keyset for
        }
        // The map is cleared whether or not each group was written.
        this.cacheMap.clear();
    }
}
