package com.vivo.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The push client's one task thread: handlers, callbacks and picture loads run there in turn. */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
