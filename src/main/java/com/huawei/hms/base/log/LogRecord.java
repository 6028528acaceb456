/*
 * Captures one log event: construction stamps the time, thread, process and the file and line of
 * the stack frame at index callerDepth, and append collects the message text. getHead renders
 * those fields in brackets, getBody renders the message after one space, and toString joins both.
 */
package com.huawei.hms.base.log;

import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.H44104b5d;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord {
    public int pid;
    public int level;
    public long time = 0;
    public long threadId = 0;
    public String tag;
    public String subTag = H44104b5d._se_v1("").intern();
    public final StringBuilder message = new StringBuilder();
    public String fileName;
    public int lineNumber;
    public int callerDepth;

    public LogRecord(int callerDepth, String logTag, int level, String subTag) {
        this.callerDepth = callerDepth;
        this.tag = logTag;
        this.level = level;
        if (subTag != null) {
            this.subTag = subTag;
        }
        // Caller details are taken at construction, so a record reports when and where it was
        // created, not when it is printed.
        fillCaller();
    }

    public static String getLevelName(int level) {
        switch (level) {
            case Log.DEBUG:
                return H44104b5d._se_v1("").intern();
            case Log.INFO:
                return H44104b5d._se_v1("").intern();
            case Log.WARN:
                return H44104b5d._se_v1("").intern();
            case Log.ERROR:
                return H44104b5d._se_v1("").intern();
            default:
                // Levels other than the four above print as their number, e.g. VERBOSE as 2.
                return String.valueOf(level);
        }
    }

    public <T> LogRecord append(T obj) {
        // Goes through StringBuilder.append(Object), so null is written as the text null.
        message.append(obj);
        return this;
    }

    public LogRecord append(Throwable throwable) {
        append(Character.valueOf('\n')).append(Log.getStackTraceString(throwable));
        return this;
    }

    public String getBody() {
        StringBuilder builder = new StringBuilder();
        appendBody(builder);
        return builder.toString();
    }

    public final StringBuilder appendBody(StringBuilder builder) {
        // The leading space separates the body from the head when the two are joined.
        builder.append(' ').append(message.toString());
        return builder;
    }

    public final LogRecord fillCaller() {
        time = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        threadId = currentThread.getId();
        pid = Process.myPid();
        StackTraceElement[] stackTraces = currentThread.getStackTrace();
        // When the stack is not deeper than callerDepth, fileName stays null and lineNumber 0, and
        // the head shows null:0.
        if (stackTraces.length > callerDepth) {
            StackTraceElement location = stackTraces[callerDepth];
            this.fileName = location.getFileName();
            lineNumber = location.getLineNumber();
        }
        return this;
    }

    public final StringBuilder appendHead(StringBuilder builder) {
        Locale locale = Locale.getDefault();
        String pattern = H44104b5d._se_v1("").intern();
        // A new formatter on each call keeps the non-thread-safe SimpleDateFormat from being
        // shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        builder.append('[');
        builder.append(dateFormat.format(time));
        String levelName = getLevelName(level);
        // The head reads [time levelName/subTag/tag pid:threadId file:line].
        builder.append(' ').append(levelName).append('/').append(subTag).append('/').append(tag);
        builder.append(' ').append(pid).append(':').append(threadId);
        builder.append(' ').append(fileName).append(':').append(lineNumber);
        builder.append(']');
        return builder;
    }

    public String getHead() {
        StringBuilder builder = new StringBuilder();
        appendHead(builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendHead(builder);
        appendBody(builder);
        return builder.toString();
    }
}
