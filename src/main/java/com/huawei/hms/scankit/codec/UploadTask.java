/*
 * A task that POSTs a private copy of a byte body to a URL, with headers built from the category,
 * event id and event name. On any status other than HTTP 200, it hands its records to a
 * CacheEventsTask on the same executor for retry.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class UploadTask implements Task {
    public String category;
    public byte[] body;
    public String eventId;
    public String eventName;
    public List<CacheEntry> records;
    public String url;

    public UploadTask(byte[] body, String url, String category, String eventId, String eventName, List<CacheEntry> records) {
        // Cloning means later changes to the caller's array do not alter what is sent; a null body
        // throws here.
        this.body = body.clone();
        this.url = url;
        this.category = category;
        this.eventId = eventId;
        this.eventName = eventName;
        this.records = records;
    }

    private Map<String, String> buildHeaders() {
        return ResultBuilder.buildParams(this.category, this.eventId, this.eventName);
    }

    private void enqueueRetry() {
        CacheEventsTask retryTask = new CacheEventsTask(this.records, this.category, this.eventName, this.eventId);
        TaskExecutor.callbackExecutor.execute(retryTask);
    }

    @Override
    public void run() {
        String tag = StringDecryptor.decrypt("").intern();
        Logger2.info(tag, StringDecryptor.decrypt("").intern());
        Map<String, String> headers = buildHeaders();
        int statusCode = HttpRequester.doPost(this.url, this.body, headers, StringDecryptor.decrypt("").intern()).getResponseCode();
        // Any other status, including other 2xx codes such as 204, takes the retry path.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            enqueueRetry();
        } else {
            Logger2.debug(tag, MessageBuilder.newBuilder(StringDecryptor.decrypt("").intern()).append(this.eventName).toString(), this.eventId, this.category, Integer.valueOf(statusCode));
        }
    }
}
