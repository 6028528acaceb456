/*
 * Builds one detailed log line per call and hands it to a wrapped destination. log stamps the
 * current time, the process id, the process name cached once at construction and a level label
 * chosen from the priority. It then adds the tag joined with the calling class and method, and
 * finally the body from formatMessage. formatMessage merges any exception stack trace into the
 * message and re-indents bodies that parse as a JSON object or array. It adds the caller's class
 * and line only when no exception is given, and both caller lookups read a fixed index of the
 * current thread's stack set by stackDepth.
 */
package com.getui.gtc.base.log.formatter;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogDestinations;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详细的 Log 格式化器。包含的详细信息如下：
 * <ul>
 * <li>时间
 * <li>PID
 * <li>进程名
 * <li>日志级别
 * <li>Log Tag
 * <li>[调用者]
 * <li>日志内容
 * <li>[异常堆栈]
 * <li>[调用者所在文件和位置]
 * </ul>
 *
 */
public final class DetailedLogFormatter implements ILogFormatter {

    /**
     * Wrapped through LogDestinations in the constructor; every finished line is sent here.
     */
    private ILogDestination destination;
    /**
     * Pattern for the timestamp that starts each line, formatted with the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            StringDecryptor._se_v1("").intern(), Locale.getDefault());
    /**
     * Used in place of a null or empty tag passed to log.
     */
    public String defaultTag = "";
    /**
     * Resolved once in the constructor, so every line repeats the same value.
     */
    private String processName = "";
    /**
     * Index into Thread.getStackTrace() used to find the caller. It counts frames from the top of
     * the current stack, so adding or removing a wrapping method between the real caller and these
     * lookups shifts which frame is read. An index past the end of the stack makes the lookup fail
     * and yield an empty string.
     */
    public int stackDepth = 8;

    /**
     * 构造函数。
     *
     * @param context 上下文（用于获取进程名）
     * @param destination 日志输出目的地
     */
    public DetailedLogFormatter(Context context, ILogDestination destination) {
        this.destination = LogDestinations.wrap(destination);
        // The context is used only here and is not stored by the formatter.
        this.processName = getProcessName(context.getApplicationContext());
    }

    /**
     * 获取调用者信息。
     */
    private String getCallerInfo() {
        try {
            // Reads the frame at stackDepth, counted from the top of the stack on the current
            // thread.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stackDepth];
            String className = stackTraceElement.getClassName();
            // If the separator is absent, lastIndexOf returns -1 and the +1 makes it 0, so the
            // full class name is kept.
            className = className.substring(className.lastIndexOf(
                    StringDecryptor._se_v1("").intern()) + 1);
            return String.format(StringDecryptor._se_v1("").intern(), className,
                    stackTraceElement.getMethodName());
        } catch (Throwable ignored) {
        }
        // Any failure, such as a stack shorter than stackDepth, gives an empty caller string
        // instead of an exception.
        return "";
    }

    /**
     * 获取当前进程的名称。
     *
     * @param context 上下文
     *
     * @return 进程名。如果获取不到，则返回默认值
     */
    private static String getProcessName(Context context) {
        // Fallback returned when no running process matches this pid or the lookup throws.
        String name = StringDecryptor._se_v1("").intern();
        try {
            int pid = android.os.Process.myPid();
            // If the service or its process list is unavailable, the resulting exception is caught
            // below and the fallback is returned.
            List<RunningAppProcessInfo> processInfoList = ((ActivityManager)context
                    .getSystemService(StringDecryptor._se_v1("").intern())).getRunningAppProcesses();
            for (RunningAppProcessInfo info : processInfoList) {
                // Matches this process by pid; the first matching entry wins.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        return name;
    }

    /**
     * 格式化 log 信息。
     */
    private String formatMessage(String msg, Throwable tr) {
        // A message with an exception gets the stack trace appended after a joiner; with no
        // message, the trace alone becomes the body in the next step.
        if (tr != null && msg != null) {
            msg += StringDecryptor._se_v1("").intern() + stackTraceToString(tr);
        }
        if (tr != null && msg == null) {
            msg = stackTraceToString(tr);
        }
        // Null or empty input becomes a placeholder, so trim and the prefix checks below never see
        // null.
        if (TextUtils.isEmpty(msg)) {
            msg = StringDecryptor._se_v1("").intern();
        }
        // Trimming lets a JSON body with surrounding whitespace still match the delimiter checks.
        msg = msg.trim();
        if (msg.startsWith(StringDecryptor._se_v1("").intern()) && msg.endsWith(StringDecryptor._se_v1("").intern())) { // 格式化 JSON
            try {
                // Re-indents with two spaces per level; on a parse failure the text stays as it
                // was.
                msg = new JSONObject(msg).toString(2);
            } catch (Throwable ignored) {
            }
        }
        // Runs after the object step, on text that step may already have re-indented.
        if (msg.startsWith(StringDecryptor._se_v1("").intern()) && msg.endsWith(StringDecryptor._se_v1("").intern())) { // 格式化 JSONArray
            try {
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
        // printStackTrace writes the trace and its cause chain into an in-memory buffer; the
        // writer does not auto-flush, so flush must come before reading the bytes.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter ps = new PrintWriter(os, false);
        tr.printStackTrace(ps);
        ps.flush();
        // Bytes are turned back into text with the platform default charset.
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
            // getLineNumber is negative when the frame carries no line information, and that
            // number is printed as is.
            return String.format(StringDecryptor._se_v1("").intern(), className +
                            StringDecryptor._se_v1("").intern(),
                    stackTraceElement.getLineNumber());
        } catch (Throwable ignored) {
        }
        return "";
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        // Fields go in a fixed order: time, pid, process name, level, then tag with caller info,
        // then the body.
        StringBuilder logText = new StringBuilder();
        logText.append(dateFormat.format(new Date()));
        // separator follows the time and the process name; sectionSeparator follows the pid and
        // the level.
        String separator = StringDecryptor._se_v1("").intern();
        logText.append(separator).append(android.os.Process.myPid());
        String sectionSeparator = StringDecryptor._se_v1("").intern();
        logText.append(sectionSeparator).append(processName).append(separator);
        String level;
        // Priorities 1 to 5 each get their own label; any other value, including 0 or negatives,
        // gets the default label.
        switch (priority) {
            case 1:
                level = StringDecryptor._se_v1("").intern();
                break;
            case 2:
                level = StringDecryptor._se_v1("").intern();
                break;
            case 3:
                level = StringDecryptor._se_v1("").intern();
                break;
            case 4:
                level = StringDecryptor._se_v1("").intern();
                break;
            case 5:
                level = StringDecryptor._se_v1("").intern();
                break;
            default:
                level = StringDecryptor._se_v1("").intern();
                break;
        }
        logText.append(level).append(sectionSeparator);

        String callerInfo = getCallerInfo();
        String displayTag;
        // Example: a null tag with an empty defaultTag gives the caller info alone, while a set
        // tag gives the tag, a joiner and then the caller info.
        if (TextUtils.isEmpty(tag)) {
            displayTag = defaultTag;
        } else {
            displayTag = tag;
        }
        if (!TextUtils.isEmpty(displayTag)) {
            displayTag += StringDecryptor._se_v1("").intern() + callerInfo;
        } else {
            displayTag = callerInfo;
        }
        logText.append(displayTag).append(StringDecryptor._se_v1("").intern())
                .append(formatMessage(msg, tr));

        String text = logText.toString();
        String suffix = StringDecryptor._se_v1("").intern();
        // Adds the suffix only when the text lacks it, so a body already ending with it is not
        // doubled.
        if (!text.endsWith(suffix)) {
            text += suffix;
        }
        // The destination receives the original tag argument; the merged displayTag appears only
        // inside the text.
        destination.log(priority, tag, text);
    }
}
