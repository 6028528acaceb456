/*
 * Provides one process-wide executor backed by a growing thread pool, created lazily through the
 * holder class on the first getInstance call.
 */
package com.meizu.cloud.pushsdk.thread;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoreExecutor implements Executor {

    private final ThreadPoolExecutor pool;

    private CoreExecutor() {
        // With zero core threads and a SynchronousQueue, each task goes to an idle thread or a new
        // one and is never queued. Idle threads end after 60 seconds, so the pool shrinks to
        // nothing when unused.
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactoryBuilder().setName(StringDecryptor._se_v1("").intern()).build());
    }

    private static class InstanceHolder {
        private static CoreExecutor instance = new CoreExecutor();
    }

    public static CoreExecutor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
