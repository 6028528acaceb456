package com.igexin.push.codec.packet;

/** A message whose body is kept as it came. */
public abstract class DataMessage extends BaseMessage {
    public byte[] data = new byte[0];

    @Override
    public void decode(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] encode() {
        return this.data;
    }
}
