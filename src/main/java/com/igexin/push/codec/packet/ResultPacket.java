package com.igexin.push.codec.packet;

import com.igexin.b.a.base64.ByteUtils;

/** Type 97: the result of a request; code 0 asks the client to log in again. */
public final class ResultPacket extends BaseMessage {
    public int resultCode;

    public ResultPacket() {
        this.messageType = 97;
    }

    @Override
    public final void decode(byte[] data) {
        this.resultCode = data.length >= 4 ? ByteUtils.readInt(data, 0) : -1;
    }

    @Override
    public final byte[] encode() {
        byte[] out = new byte[4];
        ByteUtils.writeInt(this.resultCode, out, 0);
        return out;
    }
}
