package com.igexin.base.storage;

/** A log that can be switched on and off. */
public interface Loggable {
    void enableLog(boolean enable);

    boolean isEnabled();

    void log(String line);
}
