package com.igexin.push.check;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigKeysTest {
    /** Every part of the key names is hidden (""): all keys come out the same, so they would overwrite each other. */
    @Test
    public void allKeysCollideWithHiddenParts() {
        assertEquals(ConfigKeys.Keys.key01, ConfigKeys.Keys.key37);
        assertEquals(ConfigKeys.PathKeys.firstKey, ConfigKeys.PathKeys.thirdKey);
    }
}
