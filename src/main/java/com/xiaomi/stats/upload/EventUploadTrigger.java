package com.xiaomi.stats.upload;

import com.xiaomi.push.JobScheduler;

/** Runs a periodic upload job (events or perf) once, soon, when the last upload is older than its interval. */
class EventUploadTrigger extends JobScheduler.JobTask {
    private final JobScheduler.JobTask job;

    EventUploadTrigger(StatsManager manager, JobScheduler.JobTask job) {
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
