package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.stats.upload.StatsManager;

/**
 * The periodic perf upload: on the statistics thread, writes the records in memory to the cache
 * files, uploads the files and keeps the time. Its id and the time's preference name are the ones
 * StatsManager cancels and reads, hidden as they are there.
 */
public final class PerfJob extends JobScheduler2.JobTask {
    private final Context context;

    public PerfJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public void run() {
        final StatsManager manager = StatsManager.getInstance(context);
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (manager.perfUploader != null) {
                    manager.perfUploader.upload();
                }
                PreferenceUtils.getInstance(context).putLong(StringDecryptor.decrypt("").intern(),
                        StringDecryptor.decrypt("").intern(), System.currentTimeMillis());
            }
        });
    }
}
