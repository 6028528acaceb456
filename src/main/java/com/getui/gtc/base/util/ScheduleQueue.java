/*
 * Tasks share one thread, so a task that blocks or runs long delays every later one, and no two
 * tasks ever overlap.
 */
package com.getui.gtc.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread that runs the core's tasks in order. */
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ScheduleQueue() {
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable task) {
        executor.execute(task);
    }
}
