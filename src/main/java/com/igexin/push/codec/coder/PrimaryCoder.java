package com.igexin.push.codec.coder;

import com.igexin.b.a.b.a.connection.SocketInput;
import com.igexin.b.a.base64.ByteUtils;
import com.igexin.b.a.base64.FilterChain;
import com.igexin.push.codec.convert.MessageConverter;
import com.igexin.push.codec.packet.PacketEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The frame filter of the push socket, with the message converter before it. A frame is a 9-byte header
 * (body length as an int, then type, mode, sub-mode, option and extension bytes) and the body.
 */
public class PrimaryCoder extends FilterChain {
    public static final int HEADER_LENGTH = 9;

    public PrimaryCoder() {
        super("frame", (byte) 0);
        new MessageConverter("message", this);
    }

    /** The body as it goes on the wire (the primary coder sends it as it is). */
    protected byte[] seal(byte[] body) {
        return body;
    }

    protected byte[] open(byte[] body) {
        return body;
    }

    @Override
    public final Object transform(Object input) {
        PacketEnvelope[] envelopes = input instanceof PacketEnvelope[] ? (PacketEnvelope[]) input
                : new PacketEnvelope[]{(PacketEnvelope) input};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (PacketEnvelope envelope : envelopes) {
            byte[] body = seal(envelope.body);
            byte[] header = new byte[HEADER_LENGTH];
            ByteUtils.writeInt(body.length, header, 0);
            header[4] = envelope.commandType;
            header[5] = envelope.mode;
            header[6] = envelope.subMode;
            header[7] = envelope.option;
            header[8] = envelope.extension;
            out.write(header, 0, header.length);
            out.write(body, 0, body.length);
        }
        return out.toByteArray();
    }

    /** Reads one frame from the socket's input. */
    @Override
    public final Object resolveStep(Object input) throws IOException {
        SocketInput reader = (SocketInput) input;
        byte[] header = new byte[HEADER_LENGTH];
        reader.readFully(header);
        int length = ByteUtils.readInt(header, 0);
        if (length < 0) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length];
        if (length > 0) {
            reader.readFully(body);
        }
        PacketEnvelope envelope = new PacketEnvelope();
        envelope.commandType = header[4];
        envelope.mode = header[5];
        envelope.subMode = header[6];
        envelope.option = header[7];
        envelope.extension = header[8];
        envelope.setBody(open(body));
        return envelope;
    }
}
