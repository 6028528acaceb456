package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.LinkedHashMap;

/**
 * Gives static access to the log writer held by the registry.
 */
public abstract class LogManager {
    public static LogWriter logger;

    /**
     * Returns the log writer, taking it from the registry on first use.
     */
    public static synchronized LogWriter getLogger() {
        if (logger == null) {
            logger = LoggerRegistry.registry.create();
        }

        return logger;
    }

    /**
     * Hands an event to the writer when one is available and the gate is open.
     * Only settings 0 and 1 are passed on; any other value is just logged.
     */
    public static void log(int setting, String tag, LinkedHashMap<String, String> map) {
        if (getLogger() == null || !CacheGate.instance.isEnabled()) {
            return;
        }

        if (setting == 1 || setting == 0) {
            logger.write(setting, tag, map);
        } else {
            String msg = StringDecryptor._se_v1("").intern() + setting;
            Logger2.info(StringDecryptor._se_v1("").intern(), msg);
        }
    }

    /**
     * Passes -1 to the writer when one is available and the gate is open.
     */
    public static void flush() {
        if (getLogger() == null || !CacheGate.instance.isEnabled()) {
            return;
        }

        logger.write(-1);
    }
}
