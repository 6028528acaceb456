/*
 * Converts a message holding a sequence number and up to three short strings to and from a byte
 * array. encode writes an 8-byte long, then each string as a one-byte length followed by its
 * bytes. decode reads the same layout back, moving an offset past each length byte and string in
 * turn, and leaves a field at its default when its bytes are absent.
 */
package com.igexin.push.codec.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.ByteUtils;

public final class PayloadMessage extends BaseMessage {
    /**
     * The 8 bytes of seqId plus the package-name length byte, so the package-name bytes begin at
     * this index.
     */
    public static final int HEADER_LENGTH = 9;
    public String clientId;
    public String packageName;
    public String sessionKey;
    public long seqId;

    /**
     * Uses a charset name taken from StringDecryptor; any exception, including a length that runs
     * past the end of the array, gives an empty string.
     */
    private static String decodeString(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, StringDecryptor.decrypt("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    // Layout: 8-byte sequence id, then up to three strings, each prefixed by a one-byte length.
    @Override
    public final void decode(byte[] data) {
        this.seqId = ByteUtils.readLong(data, 0);
        int offset = HEADER_LENGTH;
        if (data.length > 8) {
            int length = data[8] & 255;
            if (length > 0) {
                this.packageName = decodeString(data, HEADER_LENGTH, length);
                offset += length;
            }
        }
        if (data.length > offset) {
            int start = offset + 1;
            int length = data[offset] & 255;
            if (length > 0) {
                this.clientId = decodeString(data, start, length);
                offset = start + length;
            } else {
                // A zero length still uses up its length byte, so the session key is read from the
                // byte after it.
                offset++;
            }
        }
        if (data.length > offset) {
            int start = offset + 1;
            int length = data[offset] & 255;
            if (length > 0) {
                this.sessionKey = decodeString(data, start, length);
            }
        }
    }

    @Override
    public final byte[] encode() {
        byte[] packet;
        byte[] bytes = this.packageName.getBytes();
        // If either string is empty, only the seqId and package name are written, so decoding the
        // result leaves the client id and session key empty.
        if (TextUtils.isEmpty(this.clientId) || TextUtils.isEmpty(this.sessionKey)) {
            packet = new byte[((bytes.length + 8) + 1)];
            ByteUtils.writeLong(this.seqId, packet, 0);
            packet[8] = (byte) bytes.length;
            System.arraycopy(bytes, 0, packet, 9, bytes.length);
        } else {
            byte[] clientIdBytes = this.clientId.getBytes();
            byte[] sessionKeyBytes = this.sessionKey.getBytes();
            // For package "ab", client id "c" and session key "de" this is 2+8+1+2+3 = 16 bytes,
            // with the length bytes at indexes 8, 11 and 13.
            packet = new byte[((((bytes.length + 8) + clientIdBytes.length) + sessionKeyBytes.length) + 3)];
            ByteUtils.writeLong(this.seqId, packet, 0);
            packet[8] = (byte) bytes.length;
            System.arraycopy(bytes, 0, packet, 9, bytes.length);
            int offset = (bytes.length + 8) + 1;
            packet[offset] = (byte) clientIdBytes.length;
            System.arraycopy(clientIdBytes, 0, packet, offset + 1, clientIdBytes.length);
            offset += clientIdBytes.length + 1;
            packet[offset] = (byte) sessionKeyBytes.length;
            System.arraycopy(sessionKeyBytes, 0, packet, offset + 1, sessionKeyBytes.length);
        }
        return packet;
    }

    public PayloadMessage() {
        this.packageName = "";
        this.clientId = "";
        this.sessionKey = "";
        this.messageType = 9;
    }
}
