/*
 * Logs at debug before passing the request on unchanged and again after the answer comes back, and
 * logs a failure at warn before rethrowing it, so callers still see the same exception.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/** Logs each request's method and URL, and the answer's status or the failure. */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The tag is appended only when it is set, after a space.
        logger.d(request.method() + " " + request.url() + (request.tag() == null ? "" : " " + request.tag()));
        try {
            Response response = chain.proceed(request);
            logger.d(response.code() + " " + request.url());
            return response;
        } catch (IOException | RuntimeException e) {
            logger.w(e);
            throw e;
        }
    }
}
