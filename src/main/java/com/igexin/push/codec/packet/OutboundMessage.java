/*
 * Uplink app message of type 2 with a fixed layout. command and seqUUID are ints at offsets 0 and
 * 4, then action, content, clientId and the binary data follow, each as an int length and then its
 * bytes. encode and decode mirror each other, so a null string or null data is sent as length 0
 * and decodes back to null.
 */
package com.igexin.push.codec.packet;

import com.igexin.b.a.base64.ByteUtils;

import java.nio.charset.StandardCharsets;

/** Type 2: an uplink message of the app (command, sequence, action, content, client id, binary data). */
public class OutboundMessage extends BaseMessage {
    public int command;
    public int seqUUID;
    public String action;
    public String content;
    public String clientId;
    public byte[] bytes;

    public OutboundMessage() {
        this.messageType = 2;
    }

    @Override
    public void decode(byte[] data) {
        this.command = ByteUtils.readInt(data, 0);
        this.seqUUID = ByteUtils.readInt(data, 4);
        // A one-element array lets readString move the shared read offset forward for the caller.
        int[] offset = {8};
        this.action = readString(data, offset);
        this.content = readString(data, offset);
        this.clientId = readString(data, offset);
        int length = ByteUtils.readInt(data, offset[0]);
        // Length 0 gives null rather than an empty array, matching how encode writes null data.
        this.bytes = length == 0 ? null : new byte[length];
        if (this.bytes != null) {
            System.arraycopy(data, offset[0] + 4, this.bytes, 0, length);
        }
    }

    @Override
    public byte[] encode() {
        byte[][] parts = {bytes(this.action), bytes(this.content), bytes(this.clientId),
                this.bytes == null ? new byte[0] : this.bytes};
        // The size is 8 header bytes plus 4 length bytes and the content of each part. For
        // example, action "ab" with all else null gives 8 + 6 + 4 + 4 + 4 = 26.
        int size = 8;
        for (byte[] part : parts) {
            size += 4 + part.length;
        }
        byte[] out = new byte[size];
        ByteUtils.writeInt(this.command, out, 0);
        ByteUtils.writeInt(this.seqUUID, out, 4);
        int offset = 8;
        for (byte[] part : parts) {
            ByteUtils.writeInt(part.length, out, offset);
            // The offset moves past the 4 length bytes plus the count that ByteUtils.copy returns.
            offset += 4 + ByteUtils.copy(part, 0, out, offset + 4, part.length);
        }
        return out;
    }

    private static byte[] bytes(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    private static String readString(byte[] data, int[] offset) {
        int length = ByteUtils.readInt(data, offset[0]);
        String value = length == 0 ? null : new String(data, offset[0] + 4, length, StandardCharsets.UTF_8);
        offset[0] += 4 + length;
        return value;
    }
}
