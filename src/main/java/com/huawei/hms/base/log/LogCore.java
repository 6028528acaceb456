/*
 * Filters log calls by a minimum level and passes each call that gets through, formatted by a
 * LogRecord, to one static LogNode shared by all instances; init sets the tag and level and
 * initializes that node chain.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H44104b5d;

public class LogCore {
    public static final LogNode logNode = new LogcatNode();

    public String tag;
    public int level = Log.INFO;

    public final LogRecord newLogRecord(int level, String category, String message, Throwable exception) {
        // The 8 is the callerDepth, the stack-trace index whose file and line go into the head, so
        // adding a wrapper between the caller and this method shifts the frame reported.
        LogRecord logItem = new LogRecord(8, tag, level, category);
        logItem.append(message);
        // The exception's static type selects append(Throwable) even when it is null, so every
        // body gets a line break.
        logItem.append(exception);
        return logItem;
    }

    public void println(int level, String category, String message) {
        if (isLoggable(level)) {
            LogRecord logItem = newLogRecord(level, category, message, null);
            String composedMessage = logItem.getHead() + logItem.getBody();
            logNode.println(composedMessage, level, category, message);
        }
    }

    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        logNode.init(context, H44104b5d._se_v1("").intern());
    }

    public void logExtInfo(String category, String message) {
        LogRecord logItem = newLogRecord(Log.INFO, category, message, null);
        // Skips isLoggable, so it writes at INFO whatever the level is set to.
        String composedMessage = logItem.getHead() + "\n" + logItem.getBody();
        logNode.println(composedMessage, Log.INFO, category, message);
    }

    public boolean isLoggable(int level) {
        return level >= this.level;
    }

    public void println(int level, String category, String message, Throwable exception) {
        if (isLoggable(level)) {
            LogRecord logItem = newLogRecord(level, category, message, exception);
            String composedMessage = logItem.getHead() + logItem.getBody();
            logNode.println(composedMessage, level, category, message + "\n" + Log.getStackTraceString(exception));
        }
    }
}
