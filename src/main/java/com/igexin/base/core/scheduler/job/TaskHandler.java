package com.igexin.base.core.scheduler.job;

/** Takes the jobs posted to the scheduler; true when it handled the job. */
public interface TaskHandler {
    long getKey();

    boolean handle(Job job);
}
