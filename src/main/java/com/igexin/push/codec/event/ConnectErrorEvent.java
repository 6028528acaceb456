package com.igexin.push.codec.event;

import com.igexin.base.core.scheduler.job.Job;

/** Posted to the handlers when the push socket failed: a packet's ack is overdue. */
public final class ConnectErrorEvent implements Job {
    public final Exception error;

    public ConnectErrorEvent(Exception error) {
        this.error = error;
    }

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
