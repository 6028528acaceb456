package com.huawei.hmf.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The producer side of an asynchronous result: set once, with a value or an exception; readers may wait for it.
 */
public class TaskCompletionSource<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private T result;
    private Exception exception;

    public synchronized void setResult(T value) {
        if (done.getCount() > 0) {
            result = value;
            done.countDown();
        }
    }

    public synchronized void setException(Exception e) {
        if (done.getCount() > 0) {
            exception = e;
            done.countDown();
        }
    }

    public boolean isComplete() {
        return done.getCount() == 0;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return done.await(timeout, unit);
    }
}
