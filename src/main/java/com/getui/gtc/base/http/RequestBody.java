/*
 * Holds a body's content type and its UTF-8 bytes; create encodes the string once, and bytes
 * returns that same array, which send writes as it is.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

public final class RequestBody {
    private final MediaType contentType;
    private final byte[] content;

    private RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }

    public MediaType contentType() {
        return contentType;
    }

    public byte[] bytes() {
        return content;
    }
}
