/*
 * Queues log lines in memory for the shared background flusher, which writes them to a file whose
 * path may contain a date format. Each new instance registers itself with the flusher, and log()
 * appends only while the buffer is enabled. The flusher reads the size, interval, path and key
 * fields to decide when and where to write.
 */
package com.igexin.base.storage;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LogBuffer.
 */
public final class LogBuffer implements Loggable {

    /**
     * Buffer.
     */
    final List<String> buffer = new CopyOnWriteArrayList<>();
    /**
     * FilePath.
     */
    public String filePath;
    /**
     * MaxBuffered.
     */
    public int maxBuffered = 10;
    /**
     * IntervalMillis.
     */
    public long intervalMillis = 30000;
    /**
     * DatePattern.
     */
    private final Pattern datePattern = Pattern.compile(StringDecryptor.decrypt("").intern());
    /**
     * Enabled.
     */
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * LastFlushTime.
     */
    long lastFlushTime = SystemClock.elapsedRealtime();
    /**
     * Key protecting the stored file encryption key.
     */
    public String key;

    /**
     * contains keeps the same object from being added twice; the list is read by the flusher's
     * thread.
     */
    public LogBuffer() {
        final CacheFlusher cacheFlusher = CacheFlusher.getInstance();
        if (!cacheFlusher.pending.contains(this)) {
            cacheFlusher.pending.add(this);
        }
    }

    /**
     * ResolvePath.
     */
    final String resolvePath(final String path) {
        try {
            // On a match, the second group is used as a SimpleDateFormat pattern, and the first
            // placeholder is replaced by the current date in that format; with no match, or on any
            // error such as an invalid format, the path comes back unchanged.
            final Matcher matcher = datePattern.matcher(path);
            String replacement = path;
            if (matcher.find()) {
                replacement = path.replaceFirst(StringDecryptor.decrypt("").intern(), new SimpleDateFormat(matcher.group(2)).format(new Date()));
            }
            return replacement;
        } catch (final Throwable t) {
            t.printStackTrace();
            return path;
        }
    }

    @Override
    public final void enableLog(final boolean enable) {
        enabled.set(enable);
    }

    @Override
    public final boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public final void log(final String message) {
        // Messages logged while disabled are discarded, not queued.
        if (!isEnabled()) {
            return;
        }
        buffer.add(message);
    }
}
