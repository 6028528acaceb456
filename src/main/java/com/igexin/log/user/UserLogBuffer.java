/*
 * Holds log lines in memory until a user logger is set, then hands them to that logger with a
 * fixed prefix. log() and bufferLine() append each message plus a separator while the buffer stays
 * under 5120 chars. Once a logger exists, log() flushes the backlog before writing the new line.
 * flushBuffer splits the backlog on the separator so each buffered message reaches the logger
 * separately, then empties the buffer.
 */
package com.igexin.log.user;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.sdk.IUserLoggerInterface;

public final class UserLogBuffer implements LogSink {
    public static final String EMPTY = "";
    /**
     * StringBuffer synchronizes each call, so single appends from different threads do not
     * interleave.
     */
    private final StringBuffer buffer = new StringBuffer();
    private IUserLoggerInterface userLogger;

    private void flushBuffer() {
        if (this.buffer.length() > 0) {
            String text = this.buffer.toString();
            String separator = StringDecryptor._se_v1("").intern();
            boolean contains = text.contains(separator);
            String prefix = StringDecryptor._se_v1("").intern();
            if (contains) {
                for (String line : this.buffer.toString().split(separator)) {
                    IUserLoggerInterface current = this.userLogger;
                    if (current != null) {
                        current.log(prefix.concat(String.valueOf(line)));
                    }
                }
            } else {
                this.userLogger.log(new StringBuilder(prefix).append(this.buffer.toString()).toString());
            }
            this.buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (this.userLogger != null)
            flushBuffer();
    }

    @Override
    public final void setUserLogger(IUserLoggerInterface userLogger) {
        // A null argument is ignored, so a logger that has been set is never cleared.
        if (userLogger != null)
            this.userLogger = userLogger;
    }

    @Override
    public final void log(String message) {
        if (this.userLogger != null) {
            flushBuffer();
            IUserLoggerInterface current = this.userLogger;
            String text = String.valueOf(message);
            current.log(StringDecryptor._se_v1("").intern().concat(text));
            return;
        }
        // The separator is not counted in size, so the buffer can end slightly past 5120 chars.
        int size = this.buffer.length() + message.length();
        String separator = StringDecryptor._se_v1("").intern();
        // Buffers until a user logger is set, capped at 5120 chars
        if (size < 5120) {
            this.buffer.append(message).append(separator);
            return;
        }
        // Over the cap the message is dropped. A fixed marker is appended only when the buffer is
        // within 135 chars of 5120: length 5000 qualifies (5135 > 5120), but 4900 does not (5035).
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecryptor._se_v1("").intern()).append(separator);
        }
    }

    @Override
    public final void bufferLine(String message) {
        // Buffers even when a user logger is set. Such lines wait for the next flush or log call.
        int size = this.buffer.length() + message.length();
        String separator = StringDecryptor._se_v1("").intern();
        if (size < 5120) {
            this.buffer.append(message).append(separator);
            return;
        }
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecryptor._se_v1("").intern()).append(separator);
        }
    }
}
