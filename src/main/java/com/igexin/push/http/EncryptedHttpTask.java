/*
 * Runs one HTTP exchange for a HttpRequest as a scheduled Task, signing each request and, when
 * enabled, checking the reply. execute checks the request, encodes any non-empty body with
 * ByteUtils.encode, then makes up to three attempts, using doGet when the body is null and doPost
 * otherwise. Both paths add signing headers through addRequestHeaders, read a 200 body with
 * readResponse and pass it through verifyResponse. The connection field holds the connection of
 * the attempt in progress so that cancel can disconnect it. A body that passes goes to
 * request.onResponse, and request.onError is called after the third failed attempt.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.ByteUtils;
import com.igexin.log.DebugLog;
import com.igexin.scheduler.Task;
import com.igexin.push.check.AppScanner;
import com.igexin.push.check.CryptoHelper;
import com.igexin.push.config.SdkConfig;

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
public final class EncryptedHttpTask extends Task {

    /**
     * Returned by getType; PlainHttpTask returns the same value.
     */
    public static final int TASK_ID = -2147483638;

    private static final String EMPTY_STRING = "";
    private static final int TIMEOUT_MILLIS = 20000;
    /**
     * Number of attempts execute makes before it calls request.onError.
     */
    private static final int MAX_RETRIES = 3;

    public HttpRequest request;

    /**
     * Set by doGet, doPost and the open helpers, and reset to null by disconnect, so it is
     * non-null only while an attempt is running.
     */
    private HttpURLConnection connection;

    public EncryptedHttpTask(HttpRequest request) {
        super(0);
        this.request = request;
    }

    /**
     * Sends a GET with the signing headers and no payload. A non-null body from readResponse means
     * status 200 and goes through verifyResponse. A non-200 status or any exception gives
     * Result(false, null), which execute counts as a failed attempt because data is null.
     */
    private Result doGet(String address) {
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(StringDecryptor._se_v1("").intern());
            connection.setDoInput(true);
            addRequestHeaders(connection, null);

            byte[] responseBytes = readResponse(connection);
            if (responseBytes != null) {
                return verifyResponse(connection, responseBytes);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            // Runs on every exit, including the return from verifyResponse, so the connection
            // never outlives its attempt.
            disconnect();
        }
        return new Result(false, null);
    }

    /**
     * Sends data as the POST body after sealing it with a key derived from one of the request
     * headers. If applyHeaderKey returns null, nothing is sent and Result(true, null) comes back,
     * which execute counts as a failed attempt.
     */
    private Result doPost(String address, byte[] data) {
        DataOutputStream out = null;
        try {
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
            // Headers must be added before applyHeaderKey, which reads one of them back from this
            // connection to derive the sealing key.
            addRequestHeaders(connection, data);

            byte[] sealed = applyHeaderKey(data, connection);
            if (sealed == null) {
                return new Result(true, null);
            }

            // The digest header was computed over the unsealed data, while the sealed bytes are
            // what gets written.
            connection.connect();
            out = new DataOutputStream(connection.getOutputStream());
            out.write(sealed, 0, sealed.length);
            out.flush();

            byte[] responseBytes = readResponse(connection);
            if (responseBytes != null) {
                return verifyResponse(connection, responseBytes);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            // The output stream is closed before the connection is dropped, on success and failure
            // alike.
            ByteUtils.closeQuietly(out);
            disconnect();
        }
        return new Result(false, null);
    }

    /**
     * Adds five headers: a fixed pair, the value of CryptoHelper.getSecret,
     * CryptoHelper.buildKeyHeader, the current time in milliseconds, and
     * CryptoHelper.digestEncoded over that time and the payload. A null data, as in the GET case,
     * is signed as an empty array.
     */
    private static void addRequestHeaders(HttpURLConnection connection, byte[] data) {
        if (connection == null) {
            return;
        }
        byte[] payload = (data != null) ? data : new byte[0];
        connection.addRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String secret = new String(CryptoHelper.getSecret());
        connection.addRequestProperty(StringDecryptor._se_v1("").intern(), secret);
        String keyBase64 = CryptoHelper.buildKeyHeader();
        connection.addRequestProperty(StringDecryptor._se_v1("").intern(), keyBase64);
        // Current time and a digest over it and the payload
        String ts = String.valueOf(System.currentTimeMillis());
        String signed = CryptoHelper.digestEncoded(ts, payload);
        connection.addRequestProperty(StringDecryptor._se_v1("").intern(), ts);
        connection.addRequestProperty(StringDecryptor._se_v1("").intern(), signed);
    }

    /**
     * An exception thrown by the callback is swallowed, so a delivered response never turns into a
     * retry.
     */
    private void deliver(byte[] data) {
        try {
            request.onResponse(data);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the whole body only for status 200, read into memory in 1024-byte chunks. Any other
     * status, or any exception while opening or reading, gives null.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream in = null;
        try {
            in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (connection.getResponseCode() == 200) {
                byte[] chunk = new byte[1024];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toByteArray();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            ByteUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * Reads the header named by headerKey from the connection, digests its value with
     * CryptoHelper.digest and uses the result as the key for CryptoHelper.seal over data. It
     * returns null if the header is absent, if its value is null or if any step throws, and doPost
     * then sends nothing.
     */
    private static byte[] applyHeaderKey(byte[] data, HttpURLConnection connection) {
        final String headerKey = StringDecryptor._se_v1("").intern();
        try {
            // This runs before connect in doPost. After connecting, HttpURLConnection refuses to
            // return its request properties, so the catch would log and return null.
            if (connection.getRequestProperties().containsKey(headerKey)) {
                String headerValue = connection.getRequestProperty(headerKey);
                if (headerValue != null) {
                    byte[] k = headerValue.getBytes();
                    byte[] key = CryptoHelper.digest(k);
                    return CryptoHelper.seal(data, key);
                }
            }
        } catch (Throwable t) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + t.toString());
        }
        return null;
    }

    /**
     * Decides what a 200 body yields. When checking is off, the raw body comes back as
     * Result(false, data). When checking is on, the response needs a marker header with the
     * expected value plus timestamp and digest headers. The body is decoded with a key derived
     * from the timestamp and returned only if digestEncoded(timestamp, plain) equals the received
     * digest. Every other branch, and any exception, returns Result(true, null).
     */
    private Result verifyResponse(HttpURLConnection connection, byte[] data) {
        try {
            // Same condition as isEncryptionEnabled.
            boolean shouldVerify = request.keepAlive && AppScanner.isClassPresent();
            if (shouldVerify) {
                String marker = connection.getHeaderField(StringDecryptor._se_v1("").intern());
                if (marker != null && marker.equals(StringDecryptor._se_v1("").intern())) {
                    String timestamp = connection.getHeaderField(StringDecryptor._se_v1("").intern());
                    if (timestamp == null) {
                        DebugLog.log(StringDecryptor._se_v1("").intern());
                        return new Result(true, null);
                    }

                    String expected = connection.getHeaderField(StringDecryptor._se_v1("").intern());
                    if (expected == null) {
                        DebugLog.log(StringDecryptor._se_v1("").intern());
                        return new Result(true, null);
                    }

                    // Decode the body with a key from the header, then compare its digest
                    byte[] k = timestamp.getBytes();
                    byte[] key = CryptoHelper.digest(k);
                    byte[] plain = CryptoHelper.crypt(data, key);
                    String computed = CryptoHelper.digestEncoded(timestamp, plain);
                    // A null digest from CryptoHelper counts as a mismatch.
                    if (computed == null || !computed.equals(expected)) {
                        DebugLog.log(StringDecryptor._se_v1("").intern());
                        return new Result(true, null);
                    }
                    return new Result(false, plain);
                }

                // Reached when the marker header is absent or holds another value; the received
                // value, possibly null, is logged.
                DebugLog.log(StringDecryptor._se_v1("").intern() + marker);
                return new Result(true, null);
            }
            return new Result(false, data);
        } catch (Throwable e) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + e.toString());
            return new Result(true, null);
        }
    }

    /**
     * Sets up a GET the same way doGet does and stores it in connection, but sends and reads
     * nothing; the caller must do that and then call disconnect.
     */
    private HttpURLConnection openGetConnection(String address) throws IOException {
        URL url = new URL(address);
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod(StringDecryptor._se_v1("").intern());
        connection.setDoInput(true);
        addRequestHeaders(connection, null);
        return connection;
    }

    /**
     * Sets up a POST like doPost, including the signing headers over data, but leaves sealing,
     * sending and reading to the caller.
     */
    private HttpURLConnection openPostConnection(String address, byte[] data) throws IOException {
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
        addRequestHeaders(connection, data);
        return connection;
    }

    /**
     * If disconnect throws, the field keeps its old value.
     */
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

        // Lowers this thread to the Android background priority (10) before any network work.
        android.os.Process.setThreadPriority(10);
        // Rejects a missing request or URL, and a body over SdkConfig.maxHttpBodyKb kilobytes. For
        // example, with a limit of 64, a 65537-byte body exceeds 65536 and is dropped without
        // calling onError.
        if (request == null || request.url == null
                || (request.body != null && request.body.length > SdkConfig.maxHttpBodyKb * 1024)) {
            disconnect();
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }

        // Non-empty bodies are encoded before sending
        if (request.body != null && request.body.length > 0) {
            // The encoded body replaces request.body. The size check above therefore saw the raw
            // bytes, and every retry resends the encoded form.
            request.body = ByteUtils.encode(request.body);
        }

        // Up to MAX_RETRIES attempts; notify if all fail
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            Result result;
            if (request.body == null) {
                result = doGet(request.url);
            } else {
                result = doPost(request.url, request.body);
            }

            // Success needs both error false and a body. Result(true, null) from a rejected reply
            // and Result(false, null) from a network failure both lead to another attempt.
            if (!result.error && result.data != null) {
                deliver(result.data);
                return;
            }

            // onError is called once, when attempt index 2 fails. Earlier failures retry at once
            // with no delay.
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
        // Closes only the connection of the attempt in progress; nothing here stops execute from
        // starting further attempts.
        disconnect();
    }

    @Override
    public final void afterRun() {

    }

    /**
     * error is set when verifyResponse rejects a reply or applyHeaderKey cannot seal. Network
     * failures leave error false with null data.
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
