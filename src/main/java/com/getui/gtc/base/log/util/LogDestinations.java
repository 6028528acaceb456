/*
 * Both wrappers return a new adapter that does nothing when given null and swallows any Throwable
 * from the wrapped call, so logging never throws into the code that logs.
 */
package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/** Wraps formatters and destinations so that a failing or missing one never breaks the caller. */
public final class LogDestinations {
    private LogDestinations() {
    }

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int level, String tag, String message) {
                // The null check runs on each call, so wrapping null is allowed and gives a no-op.
                if (destination == null) {
                    return;
                }
                try {
                    destination.log(level, tag, message);
                } catch (Throwable ignored) {
                }
            }
        };
    }

    public static ILogFormatter wrapFormatter(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int level, String tag, String message, Throwable throwable) {
                if (formatter == null) {
                    return;
                }
                // Errors are swallowed too, for example an OutOfMemoryError raised while
                // formatting.
                try {
                    formatter.log(level, tag, message, throwable);
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
