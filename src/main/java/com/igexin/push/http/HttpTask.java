/*
 * Runs one HttpRequest as a scheduler task. execute chooses GET or POST by whether the body is
 * null, reads the whole reply into memory, passes it to the request's onResponse, then dispatches
 * the request through TaskExecutor and wakes the executor. The connection field is shared by get,
 * post and disconnect. Each request path disconnects in its finally block, and afterRun and
 * release disconnect again; the repeat does nothing because disconnect nulls the field. Failures
 * reach the request through onError and are then rethrown to the scheduler.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.scheduler.Task;
import com.igexin.push.config.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask extends Task {
    /**
     * Used as both the connect and the read timeout, 20 seconds, by get and post.
     */
    private static final int TIMEOUT_MS = 20000;
    private HttpURLConnection connection;
    public HttpRequest request;
    public static final String EMPTY = "";

    public static final int TASK_TYPE = -2147483639;

    public HttpTask(HttpRequest httpRequest) {
        super(0);
        request = httpRequest;
    }

    /**
     * Returns the full body on HTTP 200 and null otherwise. Any exception is swallowed and also
     * gives null, so the caller sees connect errors, timeouts and non-200 replies the same way.
     * Both streams are closed and the connection is dropped in finally on every path.
     */
    private byte[] get(String urlStr) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecryptor._se_v1("").intern());
            connection.setDoInput(true);
            inputStream = connection.getInputStream();
            outputStream = new ByteArrayOutputStream();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte reply
                // takes reads of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                return outputStream.toByteArray();
            }
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignored) {}
            }
            if (outputStream != null) {
                try { outputStream.close(); } catch (Exception ignored) {}
            }
            disconnect();
        }
        return null;
    }

    /**
     * Same contract as get: the reply bytes on HTTP 200, and null on any other status or
     * exception. The body is written and flushed before getResponseCode, because asking for the
     * code completes the request.
     */
    private byte[] post(String urlStr, byte[] body) {
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecryptor._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.connect();

            outputStream = new DataOutputStream(connection.getOutputStream());
            // body must be non-null; execute only calls post when it is, and a null here would
            // throw inside the try and give null.
            outputStream.write(body, 0, body.length);
            outputStream.flush();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                return byteArrayOutputStream.toByteArray();
            }
        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try { outputStream.close(); } catch (Exception ignored) {}
            }
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignored) {}
            }
            if (byteArrayOutputStream != null) {
                try { byteArrayOutputStream.close(); } catch (Exception ignored) {}
            }
            disconnect();
        }
        return null;
    }

    /**
     * Nulls the field after disconnecting, so later calls from afterRun or release skip the work.
     */
    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ignored) {}
        }
    }

    @Override
    public final void afterRun() {
        super.afterRun();
        disconnect();
    }

    @Override
    public final void execute() {
        super.execute();
        // Priority 10 is Android's background level, which runs this thread below default
        // priority.
        Process.setThreadPriority(10);
        HttpRequest httpRequest = request;
        // A request is sent only if it exists, has a URL, and has either no body or one no larger
        // than SdkConfig.maxHttpBodyKb kilobytes. With a limit of 64, a 65536-byte body passes and
        // a 65537-byte body goes to abort.
        if (httpRequest != null && httpRequest.url != null
                && (httpRequest.body == null || httpRequest.body.length <= SdkConfig.maxHttpBodyKb * 1024)) {
            byte[] responseData;
            try {
                if (httpRequest.body == null) {
                    responseData = get(httpRequest.url);
                } else {
                    responseData = post(httpRequest.url, httpRequest.body);
                }
            } catch (Exception e) {
                httpRequest.onError(e);
                throw e;
            }

            // null covers both swallowed exceptions and non-200 replies from get and post, so the
            // request hears of them only through onError with this new exception.
            if (responseData != null) {
                try {
                    httpRequest.onResponse(responseData);
                    // Dispatch comes after onResponse, so whoever receives the request sees
                    // success already set.
                    TaskExecutor.getInstance().dispatch(httpRequest);
                    TaskExecutor.getInstance().wakeUp();
                } catch (Exception e) {
                    httpRequest.onError(e);
                    throw e;
                }
            } else {
                Exception exception = new Exception(StringDecryptor._se_v1("").intern());
                httpRequest.onError(exception);
                // sneakyThrow lets the checked exception escape although execute declares none;
                // its return type lets the call sit in a throw statement.
                throw sneakyThrow(exception);
            }
        } else {
            abort();
            DebugLog.log(EMPTY + StringDecryptor._se_v1("").intern());
        }
    }

    @Override
    public final int getType() {
        return TASK_TYPE;
    }

    @Override
    public final void cancel() {
        // Only sets the inherited flag; an open connection is not closed here.
        interrupted = true;
    }

    @Override
    public final void release() {
        disconnect();
    }

    @Override
    public final void reset() {
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
