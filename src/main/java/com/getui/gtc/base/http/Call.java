/*
 * execute copies the client's interceptors, appends the request's crypt interceptor when there is
 * one, and starts a RealChain at index 0. Each proceed call hands the next interceptor a chain one
 * step further along, and after the last one, send performs the network exchange. enqueue runs the
 * same execute on a shared cached thread pool and reports through Callback. send reads the whole
 * answer into memory and turns any status of 400 or more into an IOException.
 */
package com.getui.gtc.base.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One request through the client's interceptors, the request's crypt interceptor, then HttpURLConnection. */
public final class Call {
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool();
    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        // The client's list is unmodifiable, so the crypt step is appended to a per-call copy.
        List<Interceptor> chain = new ArrayList<>(client.interceptors);
        if (request.cryptInterceptor() != null) {
            chain.add(request.cryptInterceptor());
        }
        return new RealChain(chain, 0, request).proceed(request);
    }

    /** Runs on a background thread; any failure, unchecked ones too, goes to onFailure. */
    public void enqueue(final Callback callback) {
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                // onResponse runs outside the try, so an exception it throws does not reach
                // onFailure.
                callback.onResponse(Call.this, response);
            }
        });
    }

    public interface Callback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Exception e);
    }

    private final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request current;

        RealChain(List<Interceptor> interceptors, int index, Request current) {
            this.interceptors = interceptors;
            this.index = index;
            this.current = current;
        }

        @Override
        public Request request() {
            return current;
        }

        @Override
        public Response proceed(Request next) throws IOException {
            // With two interceptors, index 2 means both have run and the request goes to the
            // network; an interceptor that never calls proceed ends the chain with its own
            // response.
            if (index < interceptors.size()) {
                // The request passed in, possibly rewritten by the calling interceptor, becomes
                // the current request of the next chain.
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, next));
            }
            return send(next);
        }
    }

    private Response send(Request req) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(req.url()).openConnection();
        try {
            connection.setConnectTimeout(client.timeoutMillis);
            connection.setReadTimeout(client.timeoutMillis);
            connection.setRequestMethod(req.method());
            RequestBody body = req.body();
            if (body != null) {
                if (body.contentType() != null) {
                    connection.setRequestProperty("Content-Type", body.contentType().toString());
                }
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.bytes());
            }
            int code = connection.getResponseCode();
            // Error statuses put their body in the error stream; either stream can be null, which
            // leaves bytes null.
            java.io.InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = null;
            if (in != null) {
                try {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    bytes = out.toByteArray();
                } finally {
                    in.close();
                }
            }
            // The error body is read but dropped; only the status reaches the message, for example
            // "HTTP 404".
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            return new Response(code, bytes);
        } finally {
            // Disconnect runs on every path, whether send returns or throws.
            connection.disconnect();
        }
    }
}
