/*
 * Provides one process-wide executor that runs tasks one at a time, in submission order, on a
 * single thread built with Android background priority.
 */
package com.meizu.cloud.pushsdk.thread;

import android.os.Process;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor pool;

    private PriorityExecutor() {
        // One core thread plus an unbounded LinkedBlockingQueue means tasks wait in FIFO order
        // instead of being rejected. The keep-alive has no effect because the core thread is kept.
        pool = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactoryBuilder().setPriority(Integer.valueOf(Process.THREAD_PRIORITY_BACKGROUND))
                        .setName(StringDecryptor._se_v1("").intern()).build());
    }

    private static class InstanceHolder {
        private static PriorityExecutor instance = new PriorityExecutor();
    }

    public static PriorityExecutor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
