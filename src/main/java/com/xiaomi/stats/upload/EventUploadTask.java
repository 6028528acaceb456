package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.JobScheduler2;

final class EventUploadTask extends JobScheduler2.JobTask {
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
        if (this.manager.countEvents() > 0) {
            this.manager.executor.execute(new EventUploadRunnable(this));
        }
    }
}
