package com.xiaomi.stats.upload;

import com.xiaomi.push.PerfJob;

/** Runs the periodic perf upload job once, soon, when the last upload is older than its interval. */
final class PerfUploadTrigger extends EventUploadTrigger {
    PerfUploadTrigger(StatsManager manager, PerfJob job) {
        super(manager, job);
    }
}
