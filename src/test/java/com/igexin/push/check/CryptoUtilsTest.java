/*
 * Checks that CryptoUtils.toHex writes two lowercase hex digits per byte, keeping leading zeros,
 * and returns null for empty or null input.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CryptoUtilsTest {
    @Test
    public void toHexPadsEachByteAndRejectsNoData() {
        assertEquals("0fa000ff", CryptoUtils.toHex(new byte[] {0x0f, (byte) 0xa0, 0, (byte) 0xff}));
        assertNull(CryptoUtils.toHex(new byte[0]));
        assertNull(CryptoUtils.toHex(null));
    }
}
