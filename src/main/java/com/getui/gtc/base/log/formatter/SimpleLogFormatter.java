/*
 * Turns a log call into a tag and a body and forwards both to a wrapped destination, with no time,
 * pid or process fields. log merges the given tag, or defaultTag when that tag is empty, with the
 * calling class and method. formatMessage builds the body from the message plus any stack trace,
 * re-indents JSON object or array bodies, and adds the caller's class and line only when no
 * exception is passed. Caller frames are read at index stackDepth of the current thread's stack.
 */
package com.getui.gtc.base.log.formatter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.destination.DefaultLogDestination;
import com.getui.gtc.base.log.util.LogDestinations;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单的 Log 格式化器。包含的信息如下：
 * <ul>
 * <li>[调用者]
 * <li>日志内容
 * <li>[异常堆栈]
 * <li>[调用者所在文件和位置]
 * </ul>
 * [] 表示可选项。
 *
 */
public final class SimpleLogFormatter implements ILogFormatter {

    /**
     * Wrapped through LogDestinations in each constructor; receives every formatted tag and body.
     */
    private ILogDestination destination;
    public String defaultTag = "";
    /**
     * Stack index for caller lookups; it depends on how many frames lie between the real caller
     * and the lookup, and an out-of-range value yields empty caller text.
     */
    public int stackDepth = 8;

    /**
     * 默认构造函数，使用默认的日志输出器 {@link DefaultLogDestination}。
     */
    public SimpleLogFormatter() {
        this(new DefaultLogDestination());
    }

    /**
     * 构造函数。
     *
     * @param destination 日志输出目的地
     */
    public SimpleLogFormatter(ILogDestination destination) {
        this.destination = LogDestinations.wrap(destination);
    }

    /**
     * 获取调用者信息。
     */
    private String getCallerInfo() {
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stackDepth];
            String className = stackTraceElement.getClassName();
            // With no separator present, lastIndexOf gives -1, so the substring starts at 0 and
            // keeps the whole name.
            className = className.substring(className.lastIndexOf(
                    StringDecryptor._se_v1("").intern()) + 1);
            return String.format(StringDecryptor._se_v1("").intern(), className,
                    stackTraceElement.getMethodName());
        } catch (Throwable ignored) {
        }
        // Any failure, such as a stack shorter than stackDepth, falls back to an empty string.
        return "";
    }

    /**
     * 格式化 log 信息。
     */
    private String formatMessage(String msg, Throwable tr) {
        // A message with an exception gets the trace appended after a joiner; with no message, the
        // trace alone is used.
        if (tr != null && msg != null) {
            msg += StringDecryptor._se_v1("").intern() + stackTraceToString(tr);
        }
        if (tr != null && msg == null) {
            msg = stackTraceToString(tr);
        }
        // Null or empty bodies become a placeholder, so the trim below never sees null.
        if (TextUtils.isEmpty(msg)) {
            msg = StringDecryptor._se_v1("").intern();
        }
        msg = msg.trim();
        if (msg.startsWith(StringDecryptor._se_v1("").intern()) && msg.endsWith(StringDecryptor._se_v1("").intern())) { // 格式化 JSON
            try {
                // Two-space indentation; a parse failure leaves the text unchanged.
                msg = new JSONObject(msg).toString(2);
            } catch (Throwable ignored) {
            }
        }
        if (msg.startsWith(StringDecryptor._se_v1("").intern()) && msg.endsWith(StringDecryptor._se_v1("").intern())) { // 格式化 JSONArray
            try {
                // Checked on the output of the object step, which may already have re-indented the
                // text.
                msg = new JSONArray(msg).toString(2);
            } catch (Throwable ignored) {
            }
        }
        String locationStack = getCallerLocation();
        if (tr == null) { // 只在没有异常时附加调用位置
            msg += StringDecryptor._se_v1("").intern() + locationStack;
        }
        return msg;
    }

    /**
     * 将异常堆栈转换成 String。
     */
    private static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // 遍历异常的 cause 链
        for (Throwable t = tr; t != null; t = t.getCause()) {
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter ps = new PrintWriter(os, false);
        // The writer is not auto-flushing, so the flush below is needed before the buffer is read.
        tr.printStackTrace(ps);
        ps.flush();
        return os.toString();
    }

    /**
     * 获取调用者的位置信息。
     */
    private String getCallerLocation() {
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stackDepth];
            String className = stackTraceElement.getClassName();
            className = className.substring(className.lastIndexOf(
                    StringDecryptor._se_v1("").intern()) + 1);
            // A negative line number, given when the frame has no line information, is printed as
            // is.
            return String.format(StringDecryptor._se_v1("").intern(), className +
                            StringDecryptor._se_v1("").intern(),
                    stackTraceElement.getLineNumber());
        } catch (Throwable ignored) {
        }
        return "";
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        String callerInfo = getCallerInfo();
        if (TextUtils.isEmpty(tag)) {
            // Example: a null tag with defaultTag set to a value uses that value, followed by a
            // joiner and the caller info.
            tag = defaultTag;
        }
        if (!TextUtils.isEmpty(tag)) {
            tag += StringDecryptor._se_v1("").intern() + callerInfo;
        } else {
            tag = callerInfo;
        }
        String log = formatMessage(msg, tr);
        // Unlike the detailed formatter, the merged tag replaces the caller's tag in what the
        // destination receives.
        destination.log(priority, tag, log);
    }

}
