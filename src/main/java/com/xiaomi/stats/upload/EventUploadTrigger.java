package com.xiaomi.stats.upload;

import com.xiaomi.push.JobScheduler2;

/** Runs a periodic upload job (events or perf) once, soon, when the last upload is older than its interval. */
class EventUploadTrigger extends JobScheduler2.JobTask {
    private final JobScheduler2.JobTask job;

    EventUploadTrigger(StatsManager manager, JobScheduler2.JobTask job) {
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
