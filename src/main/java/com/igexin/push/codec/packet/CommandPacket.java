package com.igexin.push.codec.packet;

/** Type 20: a server command; its one body byte is the command (1: notifications on). */
public final class CommandPacket extends BaseMessage {
    public int commandType;

    public CommandPacket() {
        this.messageType = 20;
    }

    @Override
    public final void decode(byte[] data) {
        this.commandType = data.length > 0 ? data[0] & 0xff : 0;
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) this.commandType};
    }
}
