/*
 * Wraps a LogBuffer that the Builder creates with a file path and an on/off switch. log, enableLog
 * and isEnabled all pass straight through to that buffer.
 */
package com.igexin.base.api;

import com.igexin.base.storage.LogBuffer;
import com.igexin.base.storage.Loggable;

/** The file log: lines go to a {@link LogBuffer}, which is flushed to its file in the background. */
public final class Logger implements Loggable {
    private final LogBuffer buffer;

    private Logger(LogBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void enableLog(boolean enable) {
        this.buffer.enableLog(enable);
    }

    @Override
    public final boolean isEnabled() {
        return this.buffer.isEnabled();
    }

    @Override
    public final void log(String line) {
        this.buffer.log(line);
    }

    public static final class Builder {
        private String path;
        /**
         * Logging starts enabled unless the builder turns it off.
         */
        private boolean enabled = true;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            // Each build makes its own new buffer, so two built loggers never share one.
            LogBuffer buffer = new LogBuffer();
            // A path left unset stays null in the buffer.
            buffer.filePath = this.path;
            buffer.enableLog(this.enabled);
            return new Logger(buffer);
        }
    }
}
