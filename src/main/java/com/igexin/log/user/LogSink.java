package com.igexin.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/** Where relayed log lines go until and after the app's logger is set. */
public interface LogSink {
    void flush();

    void setUserLogger(IUserLoggerInterface userLogger);

    void log(String message);

    void bufferLine(String message);
}
