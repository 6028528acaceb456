package com.huawei.hms.support.log.common;

public class Base64 {
    // Decodes standard Base64; throws IllegalArgumentException on bad input.
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
