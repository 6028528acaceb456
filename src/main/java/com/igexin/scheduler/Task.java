package com.igexin.scheduler;

import com.igexin.base.core.scheduler.job.Job;
import com.igexin.base.core.scheduler.job.JobCallback;
import com.igexin.base.core.scheduler.job.JobFilter;

import java.util.concurrent.TimeUnit;

/**
 * A unit of work for {@link TaskScheduler}. The scheduler calls {@link #execute()} and then {@link #afterRun()},
 * {@link #onError()} and {@link #onCancel()} when the body throws, {@link #release()} unless cancelled. A task
 * that is not {@link #repeating} runs in the worker pool; a repeating one runs on the dispatch thread and goes
 * back into the queue at its next {@link #wakeTime} until it is {@link #finished}.
 */
public abstract class Task implements Job {
    public static TaskScheduler scheduler;

    public volatile long wakeTime;
    public int order;
    public long sequence;
    public volatile boolean cancelled;
    public volatile boolean done;
    public volatile boolean finished;
    public volatile boolean disabled;
    public volatile boolean repeating;
    public volatile boolean interrupted;
    public volatile boolean active;
    public int retries;
    public Object data;
    public JobCallback callback;
    public int groupId;
    public JobFilter filter;
    public Exception error;
    public byte kind;
    protected final int level;

    protected Task(int level) {
        this.level = level;
    }

    /** The body. */
    public void execute() {
    }

    public void afterRun() {
    }

    public void onError() {
    }

    public void onCancel() {
    }

    public void release() {
    }

    public void reset() {
        this.cancelled = false;
        this.error = null;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /** Stops the task for good: it is not run or queued again. */
    public void abort() {
        this.finished = true;
        this.cancelled = true;
    }

    /** The type id. */
    public int getType() {
        return this.level;
    }

    /** True when the task goes to the worker pool rather than running on the dispatch thread. */
    public boolean isRepeatable() {
        return !this.repeating;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setDelay(long delay, TimeUnit unit) {
        this.wakeTime = System.currentTimeMillis() + unit.toMillis(delay);
    }

    public final void setGroupAndFilter(int groupId, JobFilter filter) {
        this.groupId = groupId;
        this.filter = filter;
    }

    @Override
    public int getLevel() {
        return getType();
    }

    @Override
    public long getKey() {
        return 0L;
    }

    @Override
    public boolean isBlocked() {
        return this.filter != null && !this.filter.accept(this);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
