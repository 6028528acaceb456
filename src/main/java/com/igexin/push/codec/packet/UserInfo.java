/*
 * Type 6 login message. TextMessage encodes clientId as UTF-8 through text and decodes the body
 * into it through setText.
 */
package com.igexin.push.codec.packet;

/** Type 6: a login-time message carrying the clientId. */
public final class UserInfo extends TextMessage {
    public String clientId;

    public UserInfo() {
        this.messageType = 6;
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
