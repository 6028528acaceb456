/*
 * Defines two shared executors, each with an unbounded queue and a thread factory that names
 * threads with a prefix, a fixed separator and a running count.
 */
package com.huawei.updatesdk.b.g;

import apkmanager.stringen.v1.H44104b5d;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    /**
     * Core and maximum sizes are both 2 and the queue is unbounded, so at most two requests run at
     * once and the rest wait in order.
     */
    public static final ThreadPoolExecutor SERVER_EXECUTOR = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(H44104b5d._se_v1("").intern()));
    /**
     * With no core threads, idle threads of this pool end after 5 seconds.
     */
    public static final ThreadPoolExecutor DOWNLOAD_EXECUTOR = new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(H44104b5d._se_v1("").intern()));

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Each factory has its own counter, so each pool numbers its threads from 1.
         */
        private final AtomicInteger count = new AtomicInteger();
        private String prefix;

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, this.prefix + H44104b5d._se_v1("").intern() + this.count.incrementAndGet());
        }
    }
}
