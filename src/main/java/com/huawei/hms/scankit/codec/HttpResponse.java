package com.huawei.hms.scankit.codec;

/**
 * Status code of an HTTP answer (negative codes are local failures); nothing reads the body handed in, so none is
 * kept.
 */
public class HttpResponse {
    private final int responseCode;

    public HttpResponse(int responseCode, String body) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
