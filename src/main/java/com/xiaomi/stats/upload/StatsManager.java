/*
 * Central singleton that holds the config, the two uploaders and the in-memory event and perf
 * caches, and decides when they are uploaded. StatsReporter.init must run first: it sets the
 * uploaders and hands them these maps through setRecords, and countEvents and countPerfs read
 * those same maps. Until then recordEvent and recordPerf do nothing. Each recorded item either
 * triggers an upload at once, when the count reaches ten, or reschedules a delayed job.
 * scheduleEventUpload and schedulePerfUpload set up periodic jobs according to the config.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.AppInfoUtils;
import com.xiaomi.push.DeviceUtils;
import com.xiaomi.push.EventJob;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.push.PerfJob;
import com.xiaomi.push.PreferenceUtils;
import com.xiaomi.push.RandomUtils;
import com.xiaomi.cache.CacheManager;
import com.xiaomi.cache.EventUploader;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.PerfRecord;
import com.xiaomi.stats.model.StatsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile StatsManager sInstance;
    /**
     * Delay given to JobScheduler for deferred uploads: 30 on devices DeviceUtils flags, otherwise
     * 10.
     */
    static final int retryDelay = DeviceUtils.isSpecialDevice() ? 30 : 10;
    public Context context;
    public StatsConfig config;
    public String channel;
    public EventUploader eventUploader;
    /**
     * One thread runs the queued report and upload runnables one at a time, in the order they were
     * submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public CacheManager perfUploader;
    /**
     * Outer key, then inner key, then record; counted by summing each PerfRecord's count.
     */
    HashMap<String, HashMap<String, BaseRecord>> perfRecords = new HashMap<>();
    HashMap<String, ArrayList<BaseRecord>> eventRecords = new HashMap<>();

    private StatsManager(Context context) {
        this.context = context;
    }

    public static StatsManager getInstance(Context context) {
        // The first caller's context is kept; contexts from later calls are ignored.
        if (sInstance == null) {
            synchronized (StatsManager.class) {
                if (sInstance == null) {
                    sInstance = new StatsManager(context);
                }
            }
        }
        return sInstance;
    }

    // Uploads at once when ten or more events are cached, otherwise schedules a delayed upload.
    static void recordEvent(StatsManager manager, EventRecord record) {
        EventUploader uploader = manager.eventUploader;
        // Null until init runs, in which case the record is dropped.
        if (uploader != null) {
            uploader.add(record);
            if (manager.countEvents() >= 10) {
                manager.uploadEvents();
                // Uploaded already, so the pending delayed job is cancelled rather than left to
                // fire.
                JobScheduler.getInstance(manager.context).cancel(StringDecryptor.decrypt("").intern());
                return;
            }
            // Below ten, each new record schedules the delayed task again.
            manager.schedule(new EventUploadTask(manager), retryDelay);
        }
    }

    // Uploads at once when the cached perf count reaches ten, otherwise schedules a delayed upload.
    static void recordPerf(StatsManager manager, PerfRecord record) {
        CacheManager uploader = manager.perfUploader;
        if (uploader != null) {
            uploader.add(record);
            // The threshold uses the summed count field, not the number of records: one record
            // with count 12 triggers an upload at once.
            if (manager.countPerfs() >= 10) {
                manager.uploadPerfs();
                JobScheduler.getInstance(manager.context).cancel(StringDecryptor.decrypt("").intern());
                return;
            }
            manager.schedule(new PerfUploadTask(manager), retryDelay);
        }
    }

    final void schedule(JobScheduler.JobTask task, int delay) {
        JobScheduler.getInstance(this.context).schedule(task, delay);
    }

    final void uploadEvents() {
        try {
            // Any exception is logged and swallowed, so recording and scheduling carry on.
            this.eventUploader.upload();
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt("").intern() + e.getMessage());
        }
    }

    final void uploadPerfs() {
        try {
            this.perfUploader.upload();
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt("").intern() + e.getMessage());
        }
    }

    final int countEvents() {
        int count = 0;
        if (this.eventRecords != null) {
            for (String key : this.eventRecords.keySet()) {
                ArrayList<BaseRecord> records = this.eventRecords.get(key);
                // A null list counts as zero.
                count += records != null ? records.size() : 0;
            }
        }
        return count;
    }

    final int countPerfs() {
        int count = 0;
        if (this.perfRecords != null) {
            for (String key : this.perfRecords.keySet()) {
                HashMap<String, BaseRecord> records = this.perfRecords.get(key);
                if (records != null) {
                    for (String subKey : records.keySet()) {
                        BaseRecord record = records.get(subKey);
                        if ((record instanceof PerfRecord)) {
                            // Adds each record's long count to the running total, cast back to
                            // int.
                            count = (int) (count + ((PerfRecord) record).count);
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * synchronized so the default config is built only once, even with concurrent callers. By
     * default stats are on, events and perf are off, the limit is 1048576 and both intervals are
     * 86400.
     */
    public final synchronized StatsConfig getConfig() {
        if (this.config == null) {
            StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder().setEnabled(true);
            builder.appKey = AppInfoUtils.getAppKey(this.context);
            builder.maxSize = 1048576;
            builder.setEventEnabled(false);
            builder.uploadInterval = 86400;
            builder.setPerfEnabled(false);
            builder.perfInterval = 86400;
            this.config = builder.build(this.context);
        }
        return this.config;
    }

    /**
     * Builds an event with fixed code, type and level, a random six-character request id, the
     * current time and this manager's channel.
     */
    public final EventRecord createRecord(String content) {
        EventRecord record = new EventRecord();
        record.content = content;
        record.timestamp = System.currentTimeMillis();
        record.code = 5001;
        record.requestId = RandomUtils.randomString(6);
        record.type = 1000;
        record.level = 1001;
        record.eventName = StringDecryptor.decrypt("").intern();
        record.packageName = this.context.getPackageName();
        record.channel = this.channel;
        return record;
    }

    public final void scheduleEventUpload() {
        if (getInstance(this.context).getConfig().eventEnabled) {
            EventJob task = new EventJob(this.context);
            int uploadInterval = (int) getInstance(this.context).getConfig().uploadInterval;
            // Clamps the interval to at least 1800 seconds; a configured 600 becomes 1800.
            if (uploadInterval < 1800) {
                uploadInterval = 1800;
            }
            // If more time has passed since the long stored in preferences than the interval in
            // milliseconds, a one-off trigger is scheduled after 10 as well.
            if (System.currentTimeMillis() - PreferenceUtils.getInstance(this.context).getLong(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()) > uploadInterval * 1000) {
                JobScheduler.getInstance(this.context).schedule(new EventUploadTrigger(this, task), 10);
            }
            // The class lock keeps concurrent callers from interleaving the cancel with the
            // rescheduling.
            synchronized (StatsManager.class) {
                // If periodic scheduling is refused, the job is cancelled by id and scheduled once
                // more.
                if (!JobScheduler.getInstance(this.context).schedulePeriodic(task, uploadInterval, 0)) {
                    JobScheduler.getInstance(this.context).cancel(StringDecryptor.decrypt("").intern());
                    JobScheduler.getInstance(this.context).schedulePeriodic(task, uploadInterval, 0);
                }
            }
        }
    }

    public final void schedulePerfUpload() {
        // Mirrors scheduleEventUpload with perf settings; the one-off trigger waits 15 instead of
        // 10.
        if (getInstance(this.context).getConfig().perfEnabled) {
            PerfJob task = new PerfJob(this.context);
            int perfInterval = (int) getInstance(this.context).getConfig().perfInterval;
            if (perfInterval < 1800) {
                perfInterval = 1800;
            }
            if (System.currentTimeMillis() - PreferenceUtils.getInstance(this.context).getLong(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()) > perfInterval * 1000) {
                JobScheduler.getInstance(this.context).schedule(new PerfUploadTrigger(this, task), 15);
            }
            synchronized (StatsManager.class) {
                if (!JobScheduler.getInstance(this.context).schedulePeriodic(task, perfInterval, 0)) {
                    JobScheduler.getInstance(this.context).cancel(StringDecryptor.decrypt("").intern());
                    JobScheduler.getInstance(this.context).schedulePeriodic(task, perfInterval, 0);
                }
            }
        }
    }
}
