/*
 * Base class for messages whose body is one UTF-8 string, reached through the text and setText
 * hooks. A null text encodes as an empty body, and an empty body decodes to "".
 */
package com.igexin.push.codec.packet;

import java.nio.charset.StandardCharsets;

/** An outbound message whose body is one string. */
public abstract class TextMessage extends BaseMessage {
    protected abstract String text();

    protected abstract void setText(String text);

    @Override
    public void decode(byte[] data) {
        setText(new String(data, StandardCharsets.UTF_8));
    }

    @Override
    public byte[] encode() {
        String text = text();
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
