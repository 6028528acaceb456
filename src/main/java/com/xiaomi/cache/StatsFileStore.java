/*
 * Persists aggregated performance counters as text lines, one per record key, each holding a key
 * and a value, and reads them back as JSON strings. buildKey produces the keys and parseRecord
 * turns them back into records, so both depend on the same field order. Values hold a count and a
 * byte total, which parseCounters reads. saveRecords and loadRecords each hold an exclusive lock
 * on a companion file next to the data file while they work, so processes using these methods on
 * the same path take turns.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.IoUtils;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.PerfRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Description: 事件缓存文件处理
 */
public final class StatsFileStore {

    /**
     * Joins type, eventName, level and status with a separator string, in that order. parseRecord
     * expects the same four fields in the same order.
     */
    public static String buildKey(PerfRecord record) {
        String spliter = H44104b5d._se_v1("").intern();
        return record.type + spliter + record.eventName + spliter + record.level + spliter + record.status;
    }

    public static void saveRecords(String localPath, BaseRecord[] records) {

        // An empty array or empty path returns before any file is touched.
        if (records.length <= 0 || TextUtils.isEmpty(localPath)) return;

        RandomAccessFile raf = null;
        FileLock lock = null;
        File file = null;
        try {
            String lockTag = H44104b5d._se_v1("").intern();
            file = new File(localPath + lockTag);
            IoUtils.ensureFileExists(file);
            String rw = H44104b5d._se_v1("").intern();
            raf = new RandomAccessFile(file, rw);
            // lock() blocks until the companion file's exclusive lock is free. The whole read,
            // merge and write below runs while it is held.
            lock = raf.getChannel().lock();

            HashMap<String, String> map = readMap(localPath);

            // Each record is cast to PerfRecord. A record of another type throws, the Throwable
            // handler logs it, and nothing from the batch is written.
            for (BaseRecord record : records) {
                if (null == record) continue;

                String key = buildKey((PerfRecord) record);
                long count = ((PerfRecord) record).count;
                long bytes = ((PerfRecord) record).totalBytes;
                // Entries with a non-positive count or negative bytes are skipped and leave any
                // stored line unchanged.
                if (TextUtils.isEmpty(key) || count <= 0 || bytes < 0) continue;

                String value = map.get(key);
                boolean isNew = TextUtils.isEmpty(value);

                String spliter = H44104b5d._se_v1("").intern();

                if (isNew) {
                    value = count + spliter + bytes;
                } else {
                    long[] temp = parseCounters(value);
                    // Stored counters are added only when they parse with a positive count and
                    // non-negative bytes; otherwise the new values overwrite them. For example,
                    // stored 4 and 200 plus count 1 and bytes 30 gives 5 and 230.
                    if (null != temp && temp[0] > 0 && temp[1] >= 0) {
                        count += temp[0];
                        bytes += temp[1];
                    }
                    value = count + spliter + bytes;
                }
                map.put(key, value);
            }
            // Rewrites the whole file with every key read earlier plus the merged ones.
            writeMap(localPath, map);
        } catch (Throwable e) {
            Logger.logError(H44104b5d._se_v1("").intern());
        } finally {
            if (null != lock && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            IoUtils.closeQuietly(raf);
        }
    }

    /**
     * Returns one JSON string for each line whose key and value both parse. The list is empty for
     * an empty path, a missing file, or an error before the first line. The data file is left in
     * place.
     */
    public static List<String> loadRecords(String localPath) {
        List<String> records = new ArrayList<String>();
        if (TextUtils.isEmpty(localPath)) return records;

        File localFile = new File(localPath);
        if (!localFile.exists()) return records;

        BufferedReader br = null;
        RandomAccessFile raf = null;
        File file = null;
        FileLock lock = null;
        try {

            String reTag = H44104b5d._se_v1("").intern();
            file = new File(localPath + reTag);
            IoUtils.ensureFileExists(file);
            String rw = H44104b5d._se_v1("").intern();
            raf = new RandomAccessFile(file, rw);
            lock = raf.getChannel().lock();

            br = new BufferedReader(new FileReader(localPath));
            String line = br.readLine();
            while (line != null) {
                String spliter = H44104b5d._se_v1("").intern();
                String[] keyAndValue = line.split(spliter);
                if (keyAndValue.length >= 2 && !TextUtils.isEmpty(keyAndValue[0]) && !TextUtils.isEmpty(keyAndValue[1])) {
                    String key = keyAndValue[0];
                    String value = keyAndValue[1];
                    PerfRecord record = parseRecord(key);
                    long[] temp;
                    // parseCounters yields 0 and 0 when the value has fewer than two parts, so
                    // such a line still produces a record, with a zero count.
                    if (null != record && null != (temp = parseCounters(value))) {
                        record.count = temp[0];
                        record.totalBytes = temp[1];
                    } else {
                        record = null;
                    }
                    if (null != record) {
                        records.add(record.toJsonString());
                    }
                }
                line = br.readLine();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (null != lock && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            IoUtils.closeQuietly(raf);
            IoUtils.closeQuietly(br);
            // Only the companion lock file is deleted here.
            if (null != file) {
                file.delete();
            }
        }
        return records;
    }

    /**
     * Deletes the file and recreates it with one line per entry: key, separator, value. A null or
     * empty map returns early and leaves the existing file as it is.
     */
    private static void writeMap(String localPath, HashMap<String, String> map) {
        if (TextUtils.isEmpty(localPath) || null == map || map.size() == 0) return;

        File localFile = new File(localPath);
        if (localFile.exists()) {
            localFile.delete();
        }
        BufferedWriter bw = null;
        try {
            try {
                bw = new BufferedWriter(new FileWriter(localFile));
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    String value = map.get(key);
                    String spliter = H44104b5d._se_v1("").intern();
                    bw.write(key + spliter + value);
                    bw.newLine();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        } finally {
            IoUtils.closeQuietly(bw);
        }
    }

    /**
     * Keeps each line that splits into at least two non-empty parts. A later line with the same
     * key overwrites an earlier one, and after a read error the lines read so far are returned.
     */
    private static HashMap<String, String> readMap(String localPath) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(localPath)) return map;

        File localFile = new File(localPath);
        if (!localFile.exists()) return map;

        BufferedReader br = null;
        try {

            br = new BufferedReader(new FileReader(localPath));

            String line = br.readLine();
            while (line != null) {
                String spliter = H44104b5d._se_v1("").intern();
                String[] keyAndValue = line.split(spliter);
                if (keyAndValue.length >= 2 && !TextUtils.isEmpty(keyAndValue[0]) && !TextUtils.isEmpty(keyAndValue[1])) {
                    map.put(keyAndValue[0], keyAndValue[1]);
                }
                line = br.readLine();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            IoUtils.closeQuietly(br);
        }
        return map;
    }

    /**
     * Returns count and bytes from the first two parts. Gives zeros when there are fewer than two
     * parts, and null when a part is not a valid long or the value is null.
     */
    private static long[] parseCounters(String value) {
        long[] temp = new long[2];
        try {
            String spliter = H44104b5d._se_v1("").intern();
            String[] strs = value.split(spliter);
            if (strs.length >= 2) {
                temp[0] = Long.parseLong(strs[0].trim());
                temp[1] = Long.parseLong(strs[1].trim());
            }
            return temp;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Needs at least four non-empty parts, read as type, eventName, level and status; with fewer
     * it returns null.
     */
    private static PerfRecord parseRecord(String key) {
        PerfRecord record = null;
        try {
            String[] strs = null;
            if (!TextUtils.isEmpty(key)) {
                String spliter = H44104b5d._se_v1("").intern();
                strs = key.split(spliter);
            }
            if (null != strs && strs.length >= 4 && !TextUtils.isEmpty(strs[0]) && !TextUtils.isEmpty(strs[1]) && !TextUtils.isEmpty(strs[2]) && !TextUtils.isEmpty(strs[3])) {
                record = new PerfRecord();
                record.type = Integer.parseInt(strs[0]);
                record.eventName = strs[1];
                record.level = Integer.parseInt(strs[2]);
                record.status = Integer.parseInt(strs[3]);
            }
        } catch (Exception e) {
            String errorMsg = H44104b5d._se_v1("").intern();
            Logger.logError(errorMsg);
        }
        return record;
    }
}
