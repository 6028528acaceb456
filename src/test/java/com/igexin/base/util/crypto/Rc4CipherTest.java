/*
 * Tests the Rc4Cipher that takes its key as bytes. The same key and plaintext give the same nine
 * bytes as the other Rc4 test, and isValidKey and crypt enforce the key and data limits.
 */
package com.igexin.base.util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Rc4CipherTest {
    @Test
    public void encryptsTheKnownVector() {
        byte[] expected = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};
        assertArrayEquals(expected, Rc4Cipher.crypt("Plaintext".getBytes(StandardCharsets.US_ASCII), "Key".getBytes(StandardCharsets.US_ASCII)));
    }

    /** Keys have 1 to 256 bytes and at most three bytes of value 14; data must not be empty. */
    @Test
    public void keyAndDataRules() {
        // Boundaries: three 14s pass and four fail, 256 zero bytes pass and 257 fail, so the
        // limits are inclusive at 3 and 256.
        assertTrue(Rc4Cipher.isValidKey(new byte[] {14, 14, 14, 1}));
        assertFalse(Rc4Cipher.isValidKey(new byte[] {14, 14, 14, 14}));
        assertTrue(Rc4Cipher.isValidKey(new byte[256]));
        assertFalse(Rc4Cipher.isValidKey(new byte[257]));
        // crypt checks its inputs first: an empty key or empty data throws
        // IllegalArgumentException rather than returning an empty array.
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(new byte[] {1}, new byte[0]));
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(new byte[0], new byte[] {1}));
    }
}
