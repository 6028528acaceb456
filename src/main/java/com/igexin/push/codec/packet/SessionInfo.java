/*
 * Type 3 login message. TextMessage encodes sessionId as UTF-8 through text and decodes the body
 * back into it through setText.
 */
package com.igexin.push.codec.packet;

/** Type 3: a login-time message carrying the sessionId. */
public final class SessionInfo extends TextMessage {
    public String sessionId;

    public SessionInfo() {
        this.messageType = 3;
    }

    @Override
    protected final String text() {
        return this.sessionId;
    }

    @Override
    protected final void setText(String text) {
        this.sessionId = text;
    }
}
