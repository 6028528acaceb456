/*
 * Exercises CryptoHelper's encryption and digest helpers. Encryption is checked by undoing it with
 * Rc4Cipher under the same PushConfig.cipherKey. The digest-based helpers are checked to give null
 * or to throw when their names are empty strings. The key field is saved when the test object is
 * built and restored after each test.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.igexin.b.a.rc4.Rc4Cipher;
import com.igexin.push.codec.packet.PacketEnvelope;
import com.igexin.push.core.PushConfig;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {
    private final String savedKey = PushConfig.cipherKey;

    @After
    public void restore() {
        PushConfig.cipherKey = savedKey;
    }

    @Test
    public void encryptUsesTheCipherKey() {
        PushConfig.cipherKey = "device-key";
        byte[] plain = "payload".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = CryptoHelper.encrypt(plain);
        // Decrypting with the same key string must give back the original bytes, which ties
        // encrypt to PushConfig.cipherKey.
        assertArrayEquals(plain, Rc4Cipher.decrypt(sealed, "device-key"));
        PushConfig.cipherKey = null;
        // A null key is not tolerated: encrypt throws NullPointerException.
        assertThrows(NullPointerException.class, () -> CryptoHelper.encrypt(plain));
    }

    /** The digest name and the random alphabet are hidden (""): digests give null, the users of them throw. */
    @Test
    public void digestsAndKeyHeaderWithHiddenNames() {
        byte[] data = {1, 2, 3};
        assertNull(CryptoHelper.digest(data));
        assertNull(CryptoHelper.hash(data));
        PacketEnvelope packet = new PacketEnvelope();
        packet.setBody(data);
        // buildPacket gives null here rather than throwing, unlike digestEncoded below.
        assertNull(CryptoHelper.buildPacket(packet, 1, 2));
        assertThrows(NullPointerException.class, () -> CryptoHelper.digestEncoded("text", data));
        assertThrows(StringIndexOutOfBoundsException.class, CryptoHelper::buildKeyHeader);
    }
}
