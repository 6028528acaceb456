package com.huawei.hmf.tasks;

/**
 * The producer side of an asynchronous result: completed once, with a value or an exception.
 */
public class TaskCompletionSource<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized void setResult(T value) {
        if (!complete) {
            result = value;
            complete = true;
        }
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
