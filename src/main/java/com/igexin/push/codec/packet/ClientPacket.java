package com.igexin.push.codec.packet;

/** Type 5: the server's init message. */
public final class ClientPacket extends DataMessage {
    public ClientPacket() {
        this.messageType = 5;
    }
}
