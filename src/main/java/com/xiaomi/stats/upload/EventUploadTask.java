/*
 * Scheduled job that passes event uploading to StatsManager's single-thread executor, and does so
 * only when events are cached.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.JobScheduler;

final class EventUploadTask extends JobScheduler.JobTask {
    final StatsManager manager;

    EventUploadTask(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final String getId() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public final void run() {
        // If no events are cached, nothing is queued.
        if (this.manager.countEvents() > 0) {
            this.manager.executor.execute(new EventUploadRunnable(this));
        }
    }
}
