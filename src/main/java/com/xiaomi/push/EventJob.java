package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.stats.upload.StatsManager;

/**
 * The periodic event upload: on the statistics thread, writes the records in memory to the cache
 * files, uploads the files and keeps the time. The time's preference name is the one StatsManager
 * reads, hidden as it is there.
 */
public final class EventJob extends JobScheduler.JobTask {
    private final Context context;

    public EventJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return "event_upload";
    }

    @Override
    public void run() {
        final StatsManager manager = StatsManager.getInstance(context);
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (manager.eventUploader != null) {
                    manager.eventUploader.upload();
                }
                PreferenceUtils.getInstance(context).putLong(StringDecryptor.decrypt("").intern(),
                        StringDecryptor.decrypt("").intern(), System.currentTimeMillis());
            }
        });
    }
}
