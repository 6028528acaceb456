package com.huawei.hms.scankit.codec;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered {@link LogWriter}s; {@link LogManager} writes through the first.
 */
public class LoggerRegistry {
    public static final LoggerRegistry registry = new LoggerRegistry();
    private final CopyOnWriteArrayList<LogWriter> writers = new CopyOnWriteArrayList<>();

    public void add(LogWriter writer) {
        writers.add(writer);
    }

    public LogWriter create() {
        return writers.isEmpty() ? null : writers.get(0);
    }
}
