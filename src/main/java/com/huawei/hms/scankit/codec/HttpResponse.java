package com.huawei.hms.scankit.codec;

/**
 * The answer of an HTTP POST: its status code (negative codes are local failures) and its body.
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

    public String getBody() {
        return body;
    }
}
