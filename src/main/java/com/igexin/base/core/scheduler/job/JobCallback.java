package com.igexin.base.core.scheduler.job;

/** Attached to a task by the scheduler; told when the task is done. */
public interface JobCallback {
    void onDone(Job job);
}
