package com.xiaomi.stats.upload;

import com.xiaomi.push.JobScheduler2;
import com.xiaomi.push.EventJob;

/** Runs the periodic event job once, soon, when the last upload is older than its interval. */
final class EventUploadTrigger extends JobScheduler2.JobTask {
    private final StatsManager manager;
    private final EventJob job;

    EventUploadTrigger(StatsManager manager, EventJob job) {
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
