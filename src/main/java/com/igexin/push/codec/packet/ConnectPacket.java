/*
 * Type 1 login message. TextMessage encodes clientId as UTF-8 through text and decodes the body
 * back into it through setText.
 */
package com.igexin.push.codec.packet;

/** Type 1: a login-time message carrying the clientId. */
public final class ConnectPacket extends TextMessage {
    public String clientId;

    public ConnectPacket() {
        this.messageType = 1;
    }

    @Override
    protected final String text() {
        return this.clientId;
    }

    @Override
    protected final void setText(String text) {
        this.clientId = text;
    }
}
