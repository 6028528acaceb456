/*
 * Provides one process-wide executor that runs tasks strictly one after another, in submission
 * order, on a single thread with default priority.
 */
package com.meizu.cloud.pushsdk.thread;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {

    private final ThreadPoolExecutor pool;

    private SerialExecutor() {
        // A single core thread with an unbounded queue never rejects a task while the pool is
        // running. The zero keep-alive does not apply to the core thread.
        pool = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactoryBuilder()
                        .setName(StringDecryptor._se_v1("").intern()).build());
    }

    private static class InstanceHolder {
        private static SerialExecutor instance = new SerialExecutor();
    }

    public static SerialExecutor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
