package com.igexin.push.codec.packet;

/** A frame of the push protocol: the message type, the mode bytes and the encoded body. */
public final class PacketEnvelope {
    /** Mode of a plain frame; mode 1 frames pass only for the JSON kind the converter checks. */
    public static final byte MODE_PLAIN = 7;
    public byte commandType;
    public byte mode = MODE_PLAIN;
    public byte subMode;
    public byte option;
    public byte extension;
    public int length;
    public byte[] body = new byte[0];

    public final void setBody(byte[] data) {
        this.body = data == null ? new byte[0] : data;
        this.length = this.body.length;
    }
}
