/*
 * Runs one HTTPS POST against a config-server URL, sending a string read from the task's file
 * store, and wraps the outcome in a GrsResponse. The request is prepared in a fixed order: header
 * and method, then output enabled, connect, write and close the body, and only then read the
 * status. As with the GET task, the body is read only on HTTP 200 and the duration and wall-clock
 * stamps are recorded. The response is passed to the callback, if one is set, and returned; a null
 * connection returns null with no callback.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.connection.GrsHttpsConnector;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.request.BaseRequestTask;
import com.huawei.hms.framework.network.grs.request.RequestCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class GrsPostRequest extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    /**
     * A construction method.
     */
    public GrsPostRequest(String urlStr, int retryTimes, RequestCallback callback, Context context,
        String cacheFileName, GrsBaseInfo grsBaseInfo, GrsFileStore requestEncoder) {
        // Passing requestEncoder as the file store is what makes getCallable pick a POST. call()
        // later reads the body to send from this store.
        super(urlStr, retryTimes, callback, context, cacheFileName, grsBaseInfo, requestEncoder);
    }

    @Override
    public GrsResponse call() {
        GrsResponse response = null;
        InputStream inputStream = null;
        byte[] responseBody = null;
        Map<String, List<String>> headers;
        Logger.i(TAG, StringDecryptor._se_v1("").intern());
        long cardioStartTime = 0;
        long beginTime = SystemClock.elapsedRealtime();
        long initialTime = 0;
        long delayTime = 0;
        try {
            initialTime = System.currentTimeMillis();
            HttpsURLConnection conn = GrsHttpsConnector.openHttpsConnection(getUrl(), getContext(), getServiceName()); // throw IOException
            if (conn == null) {
                Logger.w(TAG, StringDecryptor._se_v1("").intern());
                return null;
            }
            String cType = StringDecryptor._se_v1("").intern();
            String mFormUrl = StringDecryptor._se_v1("").intern();
            // The content-type property is set before connect(), because URLConnection rejects
            // request properties once it is connected.
            conn.setRequestProperty(cType, mFormUrl);
            conn.setRequestMethod(StringDecryptor._se_v1("").intern());// throw ProtocolException
            String boundary = "";
            // Without setDoOutput(true), getOutputStream() below throws instead of returning a
            // stream.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect(); // throw IOException
            OutputStream outputStream = conn.getOutputStream(); // throw IOException
            // The body is the string stored under a fixed key, with boundary as the fallback,
            // encoded with a named charset. An unsupported charset throws
            // UnsupportedEncodingException, which is an IOException and so reaches the catch
            // below.
            byte[] reqParam = getFileStore().getString(StringDecryptor._se_v1("").intern(), boundary)
                .getBytes(StringDecryptor._se_v1("").intern()); // throw UnsupportedEncodingException
            outputStream.write(reqParam); // throw IOException
            // Closing the stream before getResponseCode() finishes sending the whole body before
            // the reply is awaited.
            outputStream.close(); // throw IOException
            int httpCode = conn.getResponseCode(); // throw IOException

            // Only a 200 reply has its body read; for other codes an empty array is stored.
            if (httpCode == HttpURLConnection.HTTP_OK) {
                try {
                    inputStream = conn.getInputStream();
                    responseBody = IoUtils.toByteArray(inputStream); // throw IOException
                } finally {
                    // Release the input stream
                    IoUtils.closeSecure(inputStream);
                }
            }
            headers = conn.getHeaderFields();
            conn.disconnect();
            // For example, a start of 5000 and an elapsedRealtime of 5820 here give 820 ms, which
            // covers the body upload and teardown too.
            cardioStartTime = SystemClock.elapsedRealtime() - beginTime;
            delayTime = System.currentTimeMillis();
            response = new GrsResponse(httpCode, headers, responseBody != null ? responseBody : new byte[0],
                cardioStartTime);
        } catch (IOException e) {
            // Failures at any I/O step, including writing the body, produce an error response
            // timed the same way.
            cardioStartTime = SystemClock.elapsedRealtime() - beginTime;
            delayTime = System.currentTimeMillis();
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
            response = new GrsResponse(e, cardioStartTime);
        }
        // Both paths set the URL, retry index and stamps before the callback runs.
        response.setUrl(getUrl());
        response.setRetryCount(getIndex());
        response.setFetchTime(initialTime);
        response.setMaxAge(delayTime);
        if (getCallback() != null) {
            getCallback().onResponse(response);
        }
        return response;
    }

}
