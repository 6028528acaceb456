package com.getui.gtc.base.log;

import android.content.Context;

import com.getui.gtc.base.log.config.PropertyLogController;
import com.getui.gtc.base.log.destination.DefaultLogDestination;
import com.getui.gtc.base.log.destination.FileLogDestination;
import com.getui.gtc.base.log.formatter.DetailedLogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;

import java.io.File;

/**
 * A module's logger: lines go to logcat (when enabled) through a {@link SimpleLogFormatter}, and to
 * the encrypted log file through a {@link PropertyLogController} when its property turns file logging on.
 * Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error; {@link #filelog} adds 0x20 (file only).
 */
public class Logger {
    private final Context context;
    private final SimpleLogFormatter logcatFormatter = new SimpleLogFormatter(new DefaultLogDestination());
    private FileLogDestination fileDestination;
    private DetailedLogFormatter fileFormatter;
    private PropertyLogController fileController;
    private String globalTag = "";
    private boolean logcatEnable = true;

    public Logger(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setGlobalTag(String tag) {
        this.globalTag = tag;
        logcatFormatter.defaultTag = tag;
        if (fileFormatter != null) {
            fileFormatter.defaultTag = tag;
        }
    }

    /** Names the property that turns file logging on, and loads it. */
    public void setFileEnableProperty(String property) {
        if (fileController == null) {
            fileDestination = new FileLogDestination(context);
            fileFormatter = new DetailedLogFormatter(context, fileDestination);
            fileFormatter.defaultTag = globalTag;
            fileFormatter.stackDepth = logcatFormatter.stackDepth;
            fileController = new PropertyLogController(context, fileFormatter);
        }
        fileController.loadConfig(property);
    }

    public void setLogcatEnable(boolean enable) {
        this.logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        if (fileDestination != null && suffix != null) {
            fileDestination.fileName = fileDestination.fileName + suffix;
            fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
        }
    }

    /** Extra stack frames between the caller and this logger (wrappers). */
    public void setStackOffset(int offset) {
        logcatFormatter.stackDepth += offset;
        if (fileFormatter != null) {
            fileFormatter.stackDepth += offset;
        }
    }

    public void d(String message) {
        log(2, null, message, null);
    }

    public void w(String message) {
        log(4, null, message, null);
    }

    public void w(Throwable throwable) {
        log(4, null, null, throwable);
    }

    public void e(String message) {
        log(5, null, message, null);
    }

    public void e(Throwable throwable) {
        log(5, null, null, throwable);
    }

    public void e(String message, Throwable throwable) {
        log(5, null, message, throwable);
    }

    /** Writes to the log file only (when file logging is on). */
    public void filelog(int level, String tag, String message, Throwable throwable) {
        log(0x20 | (level & 0xF), tag, message, throwable);
    }

    private void log(int level, String tag, String message, Throwable throwable) {
        if (tag == null) {
            tag = globalTag;
        }
        if (logcatEnable && (level & 0xF0) == 0) {
            logcatFormatter.log(level, tag, message, throwable);
        }
        if (fileController != null && fileController.isLoggable(level, tag)) {
            fileController.log(level, tag, message, throwable);
        }
    }
}
