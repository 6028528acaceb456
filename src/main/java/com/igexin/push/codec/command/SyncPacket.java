package com.igexin.push.codec.command;

import com.igexin.push.codec.packet.BaseMessage;

/** A control job: when the scheduler takes it as failed, the jobs waiting for the handlers are dropped. */
public final class SyncPacket extends BaseMessage {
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
