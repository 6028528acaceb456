/*
 * Heartbeat of type 0: encode always gives an empty body and decode ignores any body that arrives.
 */
package com.igexin.push.codec.packet;

/** Type 0: the heartbeat, with no body. */
public final class BasicPacket extends BaseMessage {
    public BasicPacket() {
        this.messageType = 0;
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
