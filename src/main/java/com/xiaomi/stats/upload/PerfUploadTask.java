/*
 * Scheduled job that passes perf uploading to StatsManager's single-thread executor, and does so
 * only when the cached perf count is positive.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.JobScheduler;

final class PerfUploadTask extends JobScheduler.JobTask {
    final StatsManager manager;

    PerfUploadTask(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final String getId() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public final void run() {
        // If the summed perf count is zero or less, nothing is queued.
        if (this.manager.countPerfs() > 0) {
            this.manager.executor.execute(new PerfUploadRunnable(this));
        }
    }
}
