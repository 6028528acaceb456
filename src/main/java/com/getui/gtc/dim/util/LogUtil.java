/*
 * Routes the SDK's debug, warning and error messages to one shared Logger, which is created and
 * configured once, when any of the static methods first runs.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.H44104b5d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtil {

    /**
     * The Logger is built from GtcProvider.context() when the holder class loads, so that context
     * must be available before the first log call.
     */
    private Logger logger = new Logger(GtcProvider.context());

    private LogUtil() {
        // 全局Tag
        logger.setGlobalTag(H44104b5d._se_v1("").intern());
        // 是否写入文件属性名称
        logger.setFileEnableProperty(H44104b5d._se_v1("").intern());
        // logcat开关
        logger.setLogcatEnable(false);
        // logger日志文件后缀名
        logger.setLogFileNameSuffix(H44104b5d._se_v1("").intern());
        // 代码行数偏移量
        logger.setStackOffset(1);
    }

    public static void debug(String msg) {
        LoggerHolder.instance.logger.d(msg);
    }

    public static void warn(Throwable throwable) {
        LoggerHolder.instance.logger.w(throwable);
    }

    public static void warn(String msg) {
        LoggerHolder.instance.logger.w(msg);
    }

    public static void error(Throwable throwable) {
        LoggerHolder.instance.logger.e(throwable);
    }

    /**
     * The JVM initializes this holder on first access only, so the single LogUtil is created
     * lazily and exactly once, even when several threads log at the same moment.
     */
    static final class LoggerHolder {
        private static LogUtil instance = new LogUtil();
    }
}
