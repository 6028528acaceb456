package com.igexin.push.check;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class RandomStringsTest {
    /** The alphabet is hidden (""): nextInt(0) and charAt on "" throw. */
    @Test
    public void bothGeneratorsThrowWithHiddenAlphabet() {
        assertThrows(IllegalArgumentException.class, RandomStrings::timeSeededString);
        assertThrows(StringIndexOutOfBoundsException.class, RandomStrings::randomString);
    }
}
