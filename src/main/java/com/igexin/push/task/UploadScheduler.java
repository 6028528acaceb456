package com.igexin.push.task;

import com.igexin.b.a.base64.TaskExecutor;

/** Uploads the recorded service start history: each {@link #schedule()} submits one upload task. */
public final class UploadScheduler {
    private static final UploadScheduler INSTANCE = new UploadScheduler();

    private UploadScheduler() {
    }

    public static UploadScheduler getInstance() {
        return INSTANCE;
    }

    public final boolean schedule() {
        return TaskExecutor.getInstance().submit(new HistoryUploadTask(this), false, true);
    }
}
