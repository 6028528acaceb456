package com.huawei.updatesdk.b.g;

import apkmanager.stringen.v1.H44104b5d;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class c {
    public static final ThreadPoolExecutor a = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(), new a(H44104b5d._se_v1("").intern()));
    public static final ThreadPoolExecutor b = new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new a(H44104b5d._se_v1("").intern()));

    private static class a implements ThreadFactory {
        private final AtomicInteger a = new AtomicInteger();
        private String b;

        public a(String prefix) {
            this.b = prefix;
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, this.b + H44104b5d._se_v1("").intern() + this.a.incrementAndGet());
        }
    }
}
