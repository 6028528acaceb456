package com.xiaomi.stats.upload;

/** Uploads the pending perf records of the task's manager. */
final class PerfUploadRunnable implements Runnable {
    private final PerfUploadTask task;

    PerfUploadRunnable(PerfUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.uploadPerfs();
    }
}
