/*
 * Wraps the ZXing ECI lookup so that an unknown designator value gives null instead of a
 * FormatException, and gives the Java charset name of a known one.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.FormatException;
import com.google.zxing.common.CharacterSetECI;

/**
 * An ECI character set designator, looked up by its value.
 */
public final class EciCharset {
    private final CharacterSetECI eci;

    private EciCharset(CharacterSetECI eci) {
        this.eci = eci;
    }

    public static EciCharset forValue(int value) {
        try {
            CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByValue(value);
            // A null lookup also yields null, so callers handle a single failure case.
            return eci == null ? null : new EciCharset(eci);
        } catch (FormatException e) {
            return null;
        }
    }

    public String name() {
        return eci.getCharset().name();
    }
}
