package com.igexin.base.core.scheduler.job;

/** Attached to a task with its group; decides whether the task may run. */
public interface JobFilter {
    boolean accept(Job job);
}
