package com.igexin.push.codec.event;

import com.igexin.push.codec.packet.BaseMessage;

/** Posted to the handlers when the push socket could not connect. */
public final class ConnectErrorEvent extends BaseMessage {
    /** Not a protocol message: a type no frame carries. */
    public static final int TYPE = 1000;

    public final Exception error;

    public ConnectErrorEvent(Exception error) {
        this.error = error;
    }

    {
        this.messageType = TYPE;
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
