/*
 * build copies name and priority, so setting either afterwards leaves an already built factory
 * unchanged.
 */
package com.meizu.cloud.pushsdk.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds a thread factory whose threads are named {@code name-N} and run at the given Android thread priority. */
public class NamedThreadFactoryBuilder {

    private String name = "";
    private Integer priority;

    public NamedThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public NamedThreadFactoryBuilder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        final String prefix = name;
        final Integer threadPriority = priority;
        // Each factory keeps its own counter, so two factories built with the same name both
        // produce name-1, name-2 and so on.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The priority is set inside the new thread when it starts, because the
                        // one-argument Process.setThreadPriority changes the calling thread. A
                        // null priority leaves the inherited one.
                        if (threadPriority != null) {
                            Process.setThreadPriority(threadPriority);
                        }
                        runnable.run();
                    }
                }, prefix + "-" + count.incrementAndGet());
                // Daemon threads don't keep the process alive, so work still queued on them can be
                // lost when it exits.
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
