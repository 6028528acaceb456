/*
 * Type 4 login message whose whole body is the authKey as UTF-8 text, converted by TextMessage
 * through text and setText.
 */
package com.igexin.push.codec.packet;

/** Type 4: a login-time message carrying the authKey. */
public final class AuthInfo extends TextMessage {
    public String authKey;

    public AuthInfo() {
        this.messageType = 4;
    }

    @Override
    protected final String text() {
        return this.authKey;
    }

    @Override
    protected final void setText(String text) {
        this.authKey = text;
    }
}
