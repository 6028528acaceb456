/*
 * Runs one HTTP exchange for a HttpRequest as a scheduled Task, with no signing headers and no
 * response checks. execute checks that a request and URL exist, then makes up to three attempts,
 * using doGet when the body is null and doPost otherwise. doPost encodes the body with
 * PreferenceStore.encode before writing it. Any non-null 200 body goes to request.onResponse, and
 * request.onError is called after the third failure. The connection field holds the connection of
 * the current attempt so that cancel can disconnect it.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.ByteUtils;
import com.igexin.log.DebugLog;
import com.igexin.scheduler.Task;
import com.igexin.base.util.PreferenceStore;
import com.igexin.push.check.AppScanner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 外界通信任务
 * 负责和外界通讯
 */
public final class PlainHttpTask extends Task {

    /**
     * Same value as EncryptedHttpTask.TASK_ID, so getType does not tell the two tasks apart.
     */
    public static final int TASK_ID = -2147483638;

    private static final String EMPTY_STRING = "";
    private static final int TIMEOUT_MILLIS = 20000;
    private static final int MAX_RETRIES = 3;

    public HttpRequest request;

    private HttpURLConnection connection;

    private PlainHttpTask(HttpRequest request) {
        super(0);
        this.request = request;
    }

    /**
     * Adds no headers and returns the 200 body as it is; any failure gives Result(false, null).
     */
    private Result doGet(String address) {
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(StringDecryptor._se_v1("").intern());
            connection.setDoInput(true);

            byte[] responseBytes = readResponse(connection);
            if (responseBytes != null) {
                return toResult(responseBytes);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            disconnect();
        }
        return new Result(false, null);
    }

    /**
     * Encodes data again on every call. execute never replaces request.body, so each attempt
     * encodes the original body rather than an already encoded one. A null data returns
     * Result(true, null) without connecting.
     */
    private Result doPost(String address, byte[] data) {
        DataOutputStream out = null;
        try {
            connection = openPostConnection(address);
            if (data != null) {
                data = PreferenceStore.encode(data);
                // The connection is opened only after encoding, so an exception from encode
                // happens before any network work and ends as Result(false, null).
                connection.connect();
                out = new DataOutputStream(connection.getOutputStream());
                out.write(data, 0, data.length);
                out.flush();

                byte[] responseBytes = readResponse(connection);
                if (responseBytes != null) {
                    return toResult(responseBytes);
                }
            } else {
                return new Result(true, null);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            ByteUtils.closeQuietly(out);
            disconnect();
        }
        return new Result(false, null);
    }

    private void deliver(byte[] data) {
        try {
            request.onResponse(data);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reading the status first sends the request if it has not been sent yet. Status 200 yields
     * the full body read in 1024-byte chunks; any other status, or any exception, yields null.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream in = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (connection.getResponseCode() == 200) {
                in = connection.getInputStream();
                byte[] chunk = new byte[1024];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toByteArray();
            } else {
                // The error stream is only opened so that it gets closed below
                in = connection.getErrorStream();
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            ByteUtils.closeQuietly(in);
        }
    }

    /**
     * execute in this class checks only data, so the error flag set here is never read.
     */
    private Result toResult(byte[] data) {
        try {
            return new Result(false, data);
        } catch (Throwable e) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + e.toString());
            return new Result(true, null);
        }
    }

    /**
     * Sets up the POST that doPost uses and stores it in connection. It writes no body, so the
     * caller must connect and write.
     */
    private HttpURLConnection openPostConnection(String address) throws IOException {
        URL url = new URL(address);
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecryptor._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }

    /**
     * Sets up a GET like doGet and stores it in connection without sending anything.
     */
    private HttpURLConnection openGetConnection(String address) throws IOException {
        URL url = new URL(address);
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod(StringDecryptor._se_v1("").intern());
        connection.setDoInput(true);
        return connection;
    }

    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private boolean isEncryptionEnabled() {
        return request.keepAlive && AppScanner.isClassPresent();
    }

    @Override
    public final void execute() {
        super.execute();

        // Android background priority (10) for the network work that follows.
        android.os.Process.setThreadPriority(10);
        // No body size limit applies here, unlike in EncryptedHttpTask.
        if (request == null || request.url == null) {
            disconnect();
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }

        // Up to MAX_RETRIES attempts; notify if all fail
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            Result result;
            if (request.body == null) {
                result = doGet(request.url);
            } else {
                result = doPost(request.url, request.body);
            }

            // Only data decides success, so a zero-length 200 body is still delivered, while null
            // from any failure path leads to a retry.
            if (result.data != null) {
                deliver(result.data);
                return;
            }

            // When attempt index 2 fails, onError is called once; retries happen with no delay.
            if (attempt == MAX_RETRIES - 1) {
                request.onError(new Exception(StringDecryptor._se_v1("").intern()));
            }
        }
    }

    @Override
    public final int getType() {
        return TASK_ID;
    }

    @Override
    public final void cancel() {
        // Closes the connection of the attempt in progress, but does not stop later attempts.
        disconnect();
    }

    @Override
    public final void afterRun() {

    }

    /**
     * Holds the outcome of one attempt.
     */
    final class Result {
        boolean error;
        byte[] data;

        public Result(boolean error, byte[] data) {
            this.error = error;
            this.data = data;
        }
    }
}
