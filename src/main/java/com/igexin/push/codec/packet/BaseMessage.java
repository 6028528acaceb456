package com.igexin.push.codec.packet;

import com.igexin.base.core.scheduler.job.Job;

/** A message of the push protocol; its type picks the bean and its body is written by {@link #encode()}. */
public abstract class BaseMessage implements Job {
    public int messageType;
    public byte option;
    public byte extension;
    private boolean active;

    public abstract void decode(byte[] data);

    public abstract byte[] encode();

    @Override
    public int getLevel() {
        return messageType;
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
