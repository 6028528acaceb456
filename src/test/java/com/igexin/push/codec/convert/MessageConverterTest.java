package com.igexin.push.codec.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.igexin.b.a.b.a.connection.SocketInput;
import com.igexin.push.codec.coder.PrimaryCoder;
import com.igexin.push.codec.coder.SecondaryCoder;
import com.igexin.push.codec.packet.BaseMessage;
import com.igexin.push.codec.packet.CommandPacket;
import com.igexin.push.codec.packet.ResultPacket;
import com.igexin.push.core.PushConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages through the filter chain (converter, then frame) and back. */
@RunWith(RobolectricTestRunner.class)
public class MessageConverterTest {
    private static SocketInput wire(byte[] bytes) {
        return new SocketInput(new ByteArrayInputStream(bytes));
    }

    @Test
    public void messageBecomesFrameAndBack() throws IOException {
        PrimaryCoder coder = new PrimaryCoder();
        ResultPacket result = new ResultPacket();
        result.resultCode = 0x01020304;
        result.option = 2;
        result.extension = 3;

        byte[] bytes = (byte[]) coder.apply(null, result);

        assertArrayEquals(new byte[]{0, 0, 0, 4, 97, 7, 0, 2, 3, 1, 2, 3, 4}, bytes);
        ResultPacket back = (ResultPacket) coder.resolve(null, wire(bytes));
        assertEquals(0x01020304, back.resultCode);
        assertEquals(97, back.getLevel());
    }

    @Test
    public void batchBecomesOneFrameEach() throws IOException {
        PrimaryCoder coder = new PrimaryCoder();
        CommandPacket command = new CommandPacket();
        command.commandType = 9;
        ResultPacket result = new ResultPacket();
        result.resultCode = 7;

        SocketInput in = wire((byte[]) coder.apply(null, new BaseMessage[]{command, result}));

        assertEquals(9, ((CommandPacket) coder.resolve(null, in)).commandType);
        assertEquals(7, ((ResultPacket) coder.resolve(null, in)).resultCode);
    }

    @Test
    public void framesTheConverterDrops() throws IOException {
        PrimaryCoder coder = new PrimaryCoder();
        byte[] json = "\u0001{\"a\":\"b\"}".getBytes("UTF-8");
        byte[] header = {0, 0, 0, (byte) json.length, 26, 1, 0, 0, 0};
        byte[] frame = Arrays.copyOf(header, header.length + json.length);
        System.arraycopy(json, 0, frame, header.length, json.length);

        // hidden JSON key: a JSON command in mode 1, or in mode 7 with sub-mode 32, never passes the payload check
        assertNull(coder.resolve(null, wire(frame)));
        frame[5] = 7;
        frame[6] = 32;
        assertNull(coder.resolve(null, wire(frame)));
        assertNull(coder.resolve(null, wire(new byte[]{0, 0, 0, 0, 3, 7, 0, 0, 0}))); // unknown type
        assertNull(coder.resolve(null, wire(new byte[]{0, 0, 0, 0, 97, 5, 0, 0, 0}))); // unknown mode
    }

    @Test
    public void cutFramesAndBadLengthsThrow() {
        PrimaryCoder coder = new PrimaryCoder();
        assertThrows(IOException.class, () -> coder.resolve(null, wire(new byte[]{0, 0, 0, 4, 97, 7, 0, 0, 0, 1})));
        assertThrows(IOException.class, () -> coder.resolve(null, wire(new byte[]{-1, 0, 0, 0, 97, 7, 0, 0, 0})));
    }

    @Test
    public void secondaryCoderSealsBodiesWithSessionKey() throws IOException {
        String saved = PushConfig.cipherKey;
        PushConfig.cipherKey = "session-key";
        try {
            SecondaryCoder coder = new SecondaryCoder();
            ResultPacket result = new ResultPacket();
            result.resultCode = 42;

            byte[] bytes = (byte[]) coder.apply(null, result);

            assertFalse(Arrays.equals(result.encode(), Arrays.copyOfRange(bytes, 9, bytes.length)));
            assertEquals(42, ((ResultPacket) coder.resolve(null, wire(bytes))).resultCode);
        } finally {
            PushConfig.cipherKey = saved;
        }
    }
}
