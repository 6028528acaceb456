package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.common.LoggerFacade;

/**
 * The SDK's log calls: each line goes to the process-wide {@link LoggerFacade}, which writes logcat when the app is
 * debuggable and buffers the lines for its log files.
 */
public class DebugLogger {

    public static void i(String tag, String message) {
        LoggerFacade.getInstance().info(tag, message);
    }

    public static void d(String tag, String message) {
        LoggerFacade.getInstance().debug(tag, message);
    }

    public static void e(String tag, String message) {
        LoggerFacade.getInstance().error(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        LoggerFacade.getInstance().error(tag, message, throwable);
    }
}
