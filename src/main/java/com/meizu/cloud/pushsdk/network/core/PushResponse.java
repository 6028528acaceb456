/*
 * success stores a result with no error, and failed stores an error with a null result, so
 * isSuccess follows from the factory used. The private constructor keeps these two methods the
 * only way to create a response.
 */
package com.meizu.cloud.pushsdk.network.core;

import com.meizu.cloud.pushsdk.net.error.PushError;

/** The network layer's name for {@link com.meizu.cloud.pushsdk.net.response.PushResponse}. */
public class PushResponse<T> extends com.meizu.cloud.pushsdk.net.response.PushResponse<T> {

    public static <T> PushResponse<T> success(T result) {
        return new PushResponse<T>(result, null);
    }

    public static <T> PushResponse<T> failed(PushError error) {
        return new PushResponse<T>(null, error);
    }

    private PushResponse(T result, PushError error) {
        super(result, error);
    }
}
