/*
 * Runs submitted tasks one at a time, in submission order, on one background thread per instance.
 * Each of the four shared instances has its own queue and thread, so tasks sent to different
 * instances may run at the same time.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringFog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * only for single thread
 */
public class TaskExecutor {
    public static TaskExecutor defaultExecutor = new TaskExecutor();

    public static TaskExecutor backgroundExecutor = new TaskExecutor();

    public static TaskExecutor callbackExecutor = new TaskExecutor();

    public static TaskExecutor workExecutor = new TaskExecutor();

    public ThreadPoolExecutor executor;

    public TaskExecutor() {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(5000);
        // Core size 0 with maximum 1 means a single worker starts on demand and exits after 60
        // seconds idle. Once 5000 tasks are waiting, further submissions are rejected.
        executor = new ThreadPoolExecutor(0, 1,
                60000L, TimeUnit.MILLISECONDS, queue);
    }

    public void execute(Task task) {
        try {
            executor.execute(new SafeRunnable(task));
        } catch (RejectedExecutionException e) {
            // A rejected task is only logged, so it never runs.
            Logger2.warn(StringFog.decrypt("").intern(),
                    StringFog.decrypt("").intern());
        }
    }

    private static class SafeRunnable implements Runnable {
        public Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task != null) {
                // Catches Exception but not Error, so a failing task is logged and the next queued
                // task still runs.
                try {
                    task.run();
                } catch (Exception e) {
                    Logger2.warn(StringFog.decrypt("").intern(),
                            StringFog.decrypt("").intern());
                }
            }
        }
    }
}
