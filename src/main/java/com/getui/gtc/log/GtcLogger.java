/*
 * Static methods send debug, warning and error messages or throwables to one shared Logger, and
 * two of them write straight to its file log. The single instance lives in InstanceHolder and is
 * built the first time any of these methods runs, so the constructor's setup finishes before the
 * first log call.
 */
package com.getui.gtc.log;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class GtcLogger {

    /**
     * The context is read once, when the single instance is built.
     */
    public Logger logger = new Logger(GtcProvider.context());

    private GtcLogger() {
        // The same tag is used as the global tag and as the log file name suffix.
        String tag = StringDecryptor._se_v1("").intern();
        logger.setGlobalTag(tag);
        logger.setFileEnableProperty(StringDecryptor._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(tag);
        // Each call reaches the Logger through exactly one static method of this class.
        logger.setStackOffset(1);
    }

    public static void debug(String message) {
        InstanceHolder.getInstance().logger.d(message);
    }

    public static void warn(Throwable t) {
        InstanceHolder.getInstance().logger.w(t);
    }

    public static void warn(String message) {
        InstanceHolder.getInstance().logger.w(message);
    }

    public static void error(Throwable t) {
        InstanceHolder.getInstance().logger.e(t);
    }

    public static void error(String message) {
        InstanceHolder.getInstance().logger.e(message);
    }

    public static void logErrorToFile(Throwable t) {
        // Both file methods pass the fixed value 2, with null for the part they lack.
        InstanceHolder.getInstance().logger.filelog(2, null, null, t);
    }

    public static void logToFile(String log) {
        InstanceHolder.getInstance().logger.filelog(2, null, log, null);
    }

    public static final class InstanceHolder {
        /**
         * The JVM initializes this field once, on first use of InstanceHolder.
         */
        private static GtcLogger instance = new GtcLogger();

        public static GtcLogger getInstance() {
            return instance;
        }
    }
}
