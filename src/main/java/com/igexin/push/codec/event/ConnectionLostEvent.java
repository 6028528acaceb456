package com.igexin.push.codec.event;

import com.igexin.push.codec.packet.BaseMessage;

/** Posted to the handlers when the push socket was closed or broke. */
public final class ConnectionLostEvent extends BaseMessage {
    /** Not a protocol message: a type no frame carries. */
    public static final int TYPE = 1000;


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
