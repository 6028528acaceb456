/*
 * Public entry points to stats collection. init puts the config and uploaders into the
 * StatsManager singleton and, when the network is connected, sets up the periodic upload jobs.
 * reportEvent and reportPerf queue a record on the manager's executor, but only if that kind is
 * enabled in the current config.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.NetworkUtils;
import com.xiaomi.cache.CacheManager;
import com.xiaomi.cache.EventUploader;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.PerfRecord;
import com.xiaomi.stats.model.StatsConfig;

public final class StatsReporter {
    /**
     * Call before reporting: without it getConfig builds a default in which events and perf are
     * both off, so every report is dropped.
     */
    public static void init(Context context, StatsConfig config, EventUploader uploader, CacheManager perfUploader) {
        StringBuilder sb = new StringBuilder(StringDecryptor.decrypt("").intern());
        // Logs the process id and the current thread id.
        Logger.info(sb.append(android.os.Process.myPid()).append(StringDecryptor.decrypt("").intern()).append(Thread.currentThread().getId()).toString());
        StatsManager instance = StatsManager.getInstance(context);
        instance.config = config;
        instance.eventUploader = uploader;
        instance.perfUploader = perfUploader;
        // Hands over the manager's own maps, so the counts the manager reads show what the
        // uploaders have cached.
        instance.eventUploader.setRecords(instance.eventRecords);
        instance.perfUploader.setRecords(instance.perfRecords);
        // Periodic uploads are scheduled only if the network is connected when init runs.
        if (NetworkUtils.isConnected(context)) {
            Logger.info("");
            instance = StatsManager.getInstance(context);
            StatsManager.getInstance(instance.context).scheduleEventUpload();
            StatsManager.getInstance(instance.context).schedulePerfUpload();
        }
    }

    public static void reportEvent(Context context, EventRecord record) {
        if (record != null) {
            StatsManager instance = StatsManager.getInstance(context);
            if (instance.getConfig().eventEnabled) {
                // Recording happens on the executor thread, so the caller returns without waiting.
                instance.executor.execute(new EventReportRunnable(instance, record));
            }
        }
    }

    public static void reportPerf(Context context, PerfRecord record) {
        if (record != null) {
            StatsManager instance = StatsManager.getInstance(context);
            if (instance.getConfig().perfEnabled) {
                instance.executor.execute(new PerfReportRunnable(instance, record));
            }
        }
    }
}
