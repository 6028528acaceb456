package com.huawei.hms.scankit.codec;

/**
 * Status code and body of an HTTP answer (negative codes are local failures).
 */
public class HttpResponse {
    private final int responseCode;
    private final String body;

    public HttpResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
