/*
 * Maps the exception that ends a network request to a numeric report code, checking the most
 * specific IOException types first.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Report codes of the exceptions that a network request ends with.
 */
public final class ExceptionCode {
    public static final int UNKNOWN = 10000000;

    public static final int IO_EXCEPTION = 10000100;

    public static final int SOCKET_TIMEOUT = 10000101;

    public static final int UNABLE_TO_RESOLVE_HOST = 10000102;

    public static final int CONNECT_FAILED = 10000103;

    public static final int SSL_EXCEPTION = 10000104;

    private ExceptionCode() {
    }

    /**
     * Order matters: all four specific types extend IOException, so testing IOException first
     * would report each as IO_EXCEPTION; e.g. a SocketTimeoutException gives 10000101.
     */
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return SOCKET_TIMEOUT;
        }
        if (e instanceof UnknownHostException) {
            return UNABLE_TO_RESOLVE_HOST;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (e instanceof SSLException) {
            return SSL_EXCEPTION;
        }
        if (e instanceof IOException) {
            return IO_EXCEPTION;
        }
        // Null and non-IO exceptions, such as a RuntimeException, end up here.
        return UNKNOWN;
    }
}
