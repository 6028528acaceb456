/*
 * Registers itself in the shared TaskExecutor's handler map under key 0 and records every job it
 * is given. attach and detach change that map only while holding the executor's own lock. saw
 * scans the recorded jobs by runtime type.
 */
package com.igexin.scheduler;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.base.core.scheduler.job.Job;
import com.igexin.base.core.scheduler.job.TaskHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: sees the jobs the scheduler hands to its handlers, first and without taking them. */
public final class JobTap implements TaskHandler {
    /**
     * Copy-on-write, so the test thread can iterate while the scheduler thread appends.
     */
    public final List<Job> jobs = new CopyOnWriteArrayList<>();

    public static JobTap attach() {
        JobTap tap = new JobTap();
        TaskScheduler executor = TaskExecutor.getInstance();
        executor.lock.lock();
        try {
            // Putting under key 0 replaces any handler already stored at that key until detach
            // removes it.
            executor.handlers.put(0L, tap);
        } finally {
            executor.lock.unlock();
        }
        return tap;
    }

    public void detach() {
        TaskScheduler executor = TaskExecutor.getInstance();
        executor.lock.lock();
        try {
            executor.handlers.remove(0L);
        } finally {
            executor.lock.unlock();
        }
    }

    /**
     * Returns true on the first recorded job that is an instance of the type, including
     * subclasses.
     */
    public boolean saw(Class<?> type) {
        for (Job job : jobs) {
            if (type.isInstance(job)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getKey() {
        return 0L;
    }

    @Override
    public boolean handle(Job job) {
        jobs.add(job);
        return false;
    }
}
