package com.getui.gtc.base.log;

/** Decides whether a log line goes out and hands it on. Bits 0xF0 of the level tell the route (0x20: file only). */
public interface ILogController {
    boolean isLoggable(int level, String tag);

    void log(int level, String tag, String message, Throwable throwable);
}
