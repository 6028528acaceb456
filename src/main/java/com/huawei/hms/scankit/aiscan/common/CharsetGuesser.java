package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.common.StringUtils;

import java.util.Map;

/**
 * Guesses the character set of a byte segment that names none.
 */
public final class CharsetGuesser {
    private CharsetGuesser() {
    }

    public static String guessEncoding(byte[] bytes, Map<DecodeHint, ?> hints) {
        return StringUtils.guessEncoding(bytes, null);
    }
}
