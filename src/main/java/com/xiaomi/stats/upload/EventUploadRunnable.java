package com.xiaomi.stats.upload;

/** Uploads the pending event records of the task's manager. */
final class EventUploadRunnable implements Runnable {
    private final EventUploadTask task;

    EventUploadRunnable(EventUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.uploadEvents();
    }
}
