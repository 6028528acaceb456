package com.igexin.push.codec.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadMessageTest {

    /** Type 9 on the wire: 8-byte sequence, then the package, client id and session key, each after a length byte. */
    @Test
    public void encodesSessionAndDecodesSequenceWithHiddenCharset() {
        PayloadMessage message = new PayloadMessage();
        message.seqId = 0x0102030405060708L;
        message.packageName = "pk";
        message.clientId = "c";
        message.sessionKey = "sk";

        byte[] wire = message.encode();

        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 2, 'p', 'k', 1, 'c', 2, 's', 'k'}, wire);
        PayloadMessage decoded = new PayloadMessage();
        decoded.decode(wire);
        assertEquals(message.seqId, decoded.seqId);
        assertEquals(9, decoded.getLevel());
        // the charset name is hidden (""), so each string decodes to "" (the core then takes its "no id" branch)
        assertEquals("", decoded.packageName);
        assertEquals("", decoded.clientId);
        assertEquals("", decoded.sessionKey);
    }

    /** Without a client id or session key only the sequence and the package are sent. */
    @Test
    public void encodesSequenceAndPackageOnlyWhenNoSession() {
        PayloadMessage message = new PayloadMessage();
        message.seqId = 5L;
        message.packageName = "p";

        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 0, 5, 1, 'p'}, message.encode());
    }
}
