package com.getui.gtc.base.log;

/** Turns a log call into a line for an {@link ILogDestination}. Levels: 1 verbose .. 5 error. */
public interface ILogFormatter {
    void log(int level, String tag, String message, Throwable throwable);
}
