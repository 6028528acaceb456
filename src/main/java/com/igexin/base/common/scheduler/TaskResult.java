package com.igexin.base.common.scheduler;

import com.igexin.base.core.scheduler.job.Job;

/** The result of a task, posted to the scheduler's handlers; its level is its action code. */
public abstract class TaskResult implements Job {
    private boolean active;

    public abstract int getActionCode();

    public void process() {
    }

    @Override
    public int getLevel() {
        return getActionCode();
    }

    @Override
    public long getKey() {
        return 0L;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
