package com.igexin.push.codec.packet;

/** Type 37: a startup notice. */
public final class NotifyPacket extends DataMessage {
    public NotifyPacket() {
        this.messageType = 37;
    }
}
