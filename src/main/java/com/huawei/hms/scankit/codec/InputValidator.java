package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.p.l;

/**
 * The field checks of {@link l} under the name the settings code uses.
 */
public class InputValidator {
    public static boolean isWithinLength(String fieldName, String value, int maxLength) {
        return l.a(fieldName, value, maxLength);
    }
}
