/*
 * Push appends at the tail and pop removes from the head, returning null when empty; every method
 * locks the instance, and clear and clearAll both drop all jobs.
 */
package com.igexin.scheduler;

import com.igexin.base.core.scheduler.job.Job;

import java.util.ArrayDeque;

/** Jobs waiting for the scheduler's handlers, taken in the order they came. */
public final class TaskStack {
    private final ArrayDeque<Job> jobs = new ArrayDeque<>();

    public final synchronized void push(Job job) {
        jobs.addLast(job);
    }

    public final synchronized Job pop() {
        return jobs.pollFirst();
    }

    public final synchronized boolean isEmpty() {
        return jobs.isEmpty();
    }

    public final synchronized void clear() {
        jobs.clear();
    }

    public final synchronized void clearAll() {
        jobs.clear();
    }
}
