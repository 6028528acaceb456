package com.igexin.push.codec.event;

import com.igexin.base.core.scheduler.job.Job;

/** Posted to the handlers when the push socket was closed or broke and its tasks are released. */
public final class ConnectionLostEvent implements Job {
    @Override
    public int getLevel() {
        return 0;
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
    }
}
