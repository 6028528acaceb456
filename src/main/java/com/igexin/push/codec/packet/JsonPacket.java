/*
 * Type 26 message whose first body byte flags the rest: 1 means UTF-8 JSON text, and any other
 * value means raw bytes.
 */
package com.igexin.push.codec.packet;

import java.nio.charset.StandardCharsets;

/** Type 26: a JSON command (first body byte 1) or binary content (0). */
public final class JsonPacket extends BaseMessage {
    public Object content;
    private boolean text;

    public JsonPacket() {
        this.messageType = 26;
    }

    public final boolean isText() {
        return this.text;
    }

    @Override
    public final void decode(byte[] data) {
        this.text = data.length > 0 && data[0] == 1;
        // An empty body gives an empty rest and a copy of length 0 from offset 0, so nothing
        // throws. For example, the body {1, 'a', 'b'} decodes to the text "ab".
        byte[] rest = new byte[Math.max(0, data.length - 1)];
        System.arraycopy(data, data.length > 0 ? 1 : 0, rest, 0, rest.length);
        this.content = this.text ? new String(rest, StandardCharsets.UTF_8) : rest;
    }

    @Override
    public final byte[] encode() {
        // Content that is neither a String nor a byte array, null included, encodes as the single
        // flag byte 0.
        boolean isString = this.content instanceof String;
        byte[] rest = isString ? ((String) this.content).getBytes(StandardCharsets.UTF_8)
                : this.content instanceof byte[] ? (byte[]) this.content : new byte[0];
        byte[] out = new byte[rest.length + 1];
        out[0] = (byte) (isString ? 1 : 0);
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }
}
