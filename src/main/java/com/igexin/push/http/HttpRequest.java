/*
 * Holds one HTTP call's URL, its optional byte body or stream, and the flags that HttpTask reads
 * and writes. A null body makes the task send a GET, and a non-null body makes it send a POST.
 * After a reply arrives, onResponse sets success, and the task then dispatches this object through
 * TaskExecutor.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.base.common.scheduler.TaskResult;

import java.io.InputStream;

public abstract class HttpRequest extends TaskResult {
    public static final String EMPTY = "";
    public String url;
    public byte[] body;
    public boolean verifyResponse;
    public InputStream bodyStream;
    public long streamLength;
    public boolean keepAlive;
    public boolean success;
    public boolean enabled;

    /**
     * Defaults: verifyResponse, keepAlive and enabled start true, and success stays false until a
     * reply passes the check. String.valueOf turns a null URL into "null" for the log, so concat
     * cannot throw here.
     */
    public HttpRequest(String requestUrl) {
        verifyResponse = true;
        keepAlive = true;
        success = false;
        enabled = true;

        String prefix = StringDecryptor._se_v1("").intern();
        String urlStr = String.valueOf(requestUrl);
        DebugLog.log(prefix.concat(urlStr));
        url = requestUrl;
    }

    private void setStream(InputStream inputStream, long length) {
        bodyStream = inputStream;
        streamLength = length;
    }

    private String getUrl() {
        return url;
    }

    private void setBody(byte[] bArr) {
        body = bArr;
    }

    private byte[] getBody() {
        return body;
    }

    private InputStream getBodyStream() {
        return bodyStream;
    }

    private long getStreamLength() {
        return streamLength;
    }

    @Override
    public final void process() {
    }

    /**
     * success is cleared first, so a null or too-short reply leaves it false even after an earlier
     * success. For example, a 7-byte reply with 111 at index 5 and 107 at index 6 sets it true,
     * while a 6-byte reply returns at the length check.
     */
    public void onResponse(byte[] data) {
        success = false;
        if (data == null) {
            return;
        }

        String text = new String(data);
        text = new String(data);
        String prefix = StringDecryptor._se_v1("").intern();
        DebugLog.log(prefix + text);

        // Success when bytes 5 and 6 of the response are 'o' (111) and 'k' (107)
        if (data.length < 7) {
            return;
        }

        if (data[5] != 111) {
            return;
        }

        if (data[6] != 107) {
            return;
        }

        success = true;
    }

    /**
     * Empty hook; HttpTask calls it with each failure just before rethrowing.
     */
    public void onError(Exception e) {
    }
}
