package com.igexin.base.core.scheduler.job;

/**
 * What the scheduler hands to its {@link TaskHandler}s: a task or a message. A level from -2^31+1 to -1 marks a
 * task (released once a handler took it), 0 and up a message; the key picks a handler (0: any).
 */
public interface Job {
    int getLevel();

    long getKey();

    boolean isBlocked();

    void setActive(boolean active);
}
