/*
 * Checks Rc4Cipher against a fixed key and plaintext, and that decrypt with the same key restores
 * the input; empty keys and empty data are rejected.
 */
package com.igexin.b.a.rc4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Rc4CipherTest {

    @Test
    public void encryptsTheKnownVectorAndDecryptsItBack() {
        byte[] plain = "Plaintext".getBytes(StandardCharsets.US_ASCII);
        // Nine bytes, one per plaintext character, since RC4 output has the input's length.
        byte[] expected = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};
        byte[] sealed = Rc4Cipher.crypt(plain, "Key");
        assertArrayEquals(expected, sealed);
        // RC4 XORs the same keystream both ways, so decrypting the output gives back the
        // plaintext.
        assertArrayEquals(plain, Rc4Cipher.decrypt(sealed, "Key"));
    }

    @Test
    public void refusesEmptyKeysAndEmptyData() {
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(new byte[] {1}, new byte[0]));
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(new byte[0], "Key"));
    }
}
