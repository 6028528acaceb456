/*
 * Holds the interceptors shared by every Call it makes and a fixed 15-second timeout for both
 * connect and read; the builder's list is copied and made unmodifiable, so adding to the builder
 * after build does not change the client.
 */
package com.getui.gtc.base.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GtHttpClient {
    final List<Interceptor> interceptors;
    final int timeoutMillis = 15000;

    private GtHttpClient(Builder builder) {
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(this);
        }
    }
}
