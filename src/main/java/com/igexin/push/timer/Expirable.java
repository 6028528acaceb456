package com.igexin.push.timer;

/** Periodic housekeeping: {@link #perform()} runs once {@link #isExpired()} says its time has come. */
public interface Expirable {
    void perform();

    void setLastTime(long time);

    boolean isExpired();
}
