package com.xiaomi.push;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs later or periodically on one background thread. A job is known by its id:
 * while a job with that id is pending, another one with the same id is not scheduled.
 */
public final class JobScheduler {
    private static volatile JobScheduler instance;
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private final HashMap<String, ScheduledFuture<?>> jobs = new HashMap<>();

    /** A job with an id. */
    public abstract static class JobTask implements Runnable {
        public abstract String getId();
    }

    private JobScheduler() {
    }

    public static JobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (JobScheduler.class) {
                if (instance == null) {
                    instance = new JobScheduler();
                }
            }
        }
        return instance;
    }

    /** Runs the task once after the delay in seconds; false when a job with its id is pending. */
    public synchronized boolean schedule(final JobTask task, int delaySeconds) {
        final String id = task.getId();
        if (isPending(id)) {
            return false;
        }
        jobs.put(id, executor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (JobScheduler.this) {
                    jobs.remove(id);
                }
                task.run();
            }
        }, delaySeconds, TimeUnit.SECONDS));
        return true;
    }

    /** Runs the task after the delay and then every interval (seconds); false when its id is taken. */
    public synchronized boolean schedulePeriodic(JobTask task, int intervalSeconds, int delaySeconds) {
        String id = task.getId();
        if (isPending(id)) {
            return false;
        }
        jobs.put(id, executor.scheduleAtFixedRate(task, delaySeconds, intervalSeconds, TimeUnit.SECONDS));
        return true;
    }

    public synchronized void cancel(String id) {
        ScheduledFuture<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    private boolean isPending(String id) {
        ScheduledFuture<?> future = jobs.get(id);
        return future != null && !future.isDone();
    }
}
