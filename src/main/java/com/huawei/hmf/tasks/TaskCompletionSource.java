package com.huawei.hmf.tasks;

/**
 * The producer side of an asynchronous result: completed once, with a value or an exception. Nothing reads the value,
 * so it is not kept.
 */
public class TaskCompletionSource<T> {
    private boolean complete;
    private Exception exception;

    public synchronized void setResult(T value) {
        complete = true;
    }

    public synchronized void setException(Exception e) {
        if (!complete) {
            exception = e;
            complete = true;
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
