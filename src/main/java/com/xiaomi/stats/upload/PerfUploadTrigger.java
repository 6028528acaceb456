package com.xiaomi.stats.upload;

import com.xiaomi.push.JobScheduler2;
import com.xiaomi.push.PerfJob;

/** Runs the periodic perf job once, soon, when the last upload is older than its interval. */
final class PerfUploadTrigger extends JobScheduler2.JobTask {
    private final StatsManager manager;
    private final PerfJob job;

    PerfUploadTrigger(StatsManager manager, PerfJob job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String getId() {
        return "trigger:" + job.getId();
    }

    @Override
    public void run() {
        job.run();
    }
}
