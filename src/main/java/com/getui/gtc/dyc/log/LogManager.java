/*
 * Wraps a single Logger that is set up once with a global tag, a file-enable property, a log-file
 * name suffix and a stack offset of 1, with logcat output turned off. The static methods forward
 * errors, warnings and exceptions to it.
 */
package com.getui.gtc.dyc.log;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class LogManager {

    private Logger logger ;

    /**
     * Runs on the first call to any static method here, so GtcProvider.context() must be available
     * by then.
     */
    private LogManager() {
        logger = new Logger(GtcProvider.context()) ;
        logger.setGlobalTag(StringDecryptor._se_v1("").intern()) ;
        logger.setFileEnableProperty(StringDecryptor._se_v1("").intern()) ;
        logger.setLogcatEnable(false) ;
        logger.setLogFileNameSuffix(StringDecryptor._se_v1("").intern()) ;
        logger.setStackOffset(1) ;
    }

    public static Logger getLogger() {
        return LoggerHolder.instance.logger ;
    }

    public static void logError(String msg) {
        LoggerHolder.instance.logger.e(msg) ;
    }

    public static void logWarning(Throwable e) {
        LoggerHolder.instance.logger.w(e) ;
    }

    public static void logException(Throwable e) {
        LoggerHolder.instance.logger.e(e) ;
    }

    // Lazily created singleton holder
    private static class LoggerHolder {
        /**
         * Java class initialization runs this once, even when several threads log for the first
         * time together; if the constructor throws, later calls fail with NoClassDefFoundError.
         */
        private static LogManager instance = new LogManager() ;
    }
}
