package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.PerfRecord;

/** Hands a reported record to the manager on its thread. */
final class PerfReportRunnable implements Runnable {
    private final StatsManager manager;
    private final PerfRecord record;

    PerfReportRunnable(StatsManager manager, PerfRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatsManager.recordPerf(manager, record);
    }
}
