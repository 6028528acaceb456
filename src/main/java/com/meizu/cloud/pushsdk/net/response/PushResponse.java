/*
 * Success is judged only by whether an error is present, so a successful response may still carry
 * a null result.
 */
package com.meizu.cloud.pushsdk.net.response;

import com.meizu.cloud.pushsdk.net.error.PushError;

/** A request's outcome: the result on success, else the error. */
public class PushResponse<T> {

    private final T result;
    private final PushError error;

    protected PushResponse(T result, PushError error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public PushError getError() {
        return error;
    }
}
