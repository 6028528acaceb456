/*
 * Provides the SDK's logging: log() writes timestamped lines to a file Logger, while the private
 * helpers forward to Android Logcat. The file logger is built lazily on the first log() call that
 * passes the enable checks, with double-checked locking on the class. Its path joins the FileStore
 * external directory, the app package name and a fixed suffix. Each thread gets its own
 * SimpleDateFormat through a ThreadLocal, since SimpleDateFormat instances are not thread-safe.
 */
package com.igexin.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.check.FileStore;
import com.igexin.push.core.PushConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebugLog {
    public static final String EMPTY = "";
    private static final ThreadLocal<DateFormat> dateFormat;
    public static boolean enabled = false;
    /**
     * Tags whose Logcat debug and info output is suppressed. The error and warning helpers do not
     * consult this list.
     */
    private static final List<String> ignoredTags;
    private static Logger logger;
    /**
     * Set only once a logger has been built. While no context can be found it stays false, and
     * each call retries.
     */
    private static boolean loggerReady;

    static {
        ignoredTags = new ArrayList<>();
        ignoredTags.add(StringDecryptor._se_v1("").intern());
        ignoredTags.add(StringDecryptor._se_v1("").intern());
        ignoredTags.add(StringDecryptor._se_v1("").intern());
        dateFormat = new ThreadLocal() {
            private DateFormat newFormat() {
                return new SimpleDateFormat(StringDecryptor._se_v1("").intern());
            }

            @Override
            protected final Object initialValue() {
                return new SimpleDateFormat(StringDecryptor._se_v1("").intern());
            }
        };
    }

    public static void disableLog() {
        Logger current = logger;
        if (current != null)
            current.enableLog(false);
    }

    private static void logDebug(String tag, String message) {
        if ((enabled) && (tag != null) && (!ignoredTags.contains(tag)))
            Log.d(tag, message);
    }

    public static void log(String format, Object... args) {
        // Proceeds when enabled is set, or when PushConfig.debugEnabled is set and
        // PushConfig.checkTime has not yet passed.
        if ((!enabled) && ((!PushConfig.debugEnabled) || (PushConfig.checkTime < System.currentTimeMillis())))
            return;
        if (!loggerReady) {
            synchronized (DebugLog.class) {
                if (!loggerReady)
                    loggerReady = initLogger();
            }
        }
        if (logger != null) {
            String text = format;
            // Formats only when arguments are given, so a message containing % but no arguments is
            // logged as is.
            if (args.length > 0)
                text = String.format(text, args);
            String line = dateFormat.get().format(new Date()) + StringDecryptor._se_v1("").intern() + text;
            logger.log(line);
        }
    }

    private static void noop() {
    }

    private static void logError(String tag, String message) {
        if (enabled)
            Log.e(tag, message);
    }

    private static void logInfo(String tag, String message) {
        if ((enabled) && (tag != null) && (!ignoredTags.contains(tag)))
            Log.i(tag, message);
    }

    private static void logPlain(String tag, String message) {
        log(tag, new Object[0]);
    }

    private static void logWarn(String tag, String message) {
        if (enabled)
            Log.w(tag, message);
    }

    /**
     * Falls back to InvokeUtil.findAppContext when PushConfig.context is null. It returns false
     * without building a logger when neither gives a context.
     */
    private static boolean initLogger() {
        Context context = PushConfig.context;
        if (context == null) {
            context = InvokeUtil.findAppContext();
            if (context == null)
                return false;
        }
        String path = FileStore.getExternalDirPath(context) + context.getPackageName()
                + StringDecryptor._se_v1("").intern();
        logger = new Logger.Builder().setPath(path).enableLog(true).build();
        return true;
    }
}
