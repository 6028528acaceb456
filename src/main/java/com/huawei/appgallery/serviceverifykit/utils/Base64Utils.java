package com.huawei.appgallery.serviceverifykit.utils;

import android.util.Base64;

public class Base64Utils {
    // Returns the decoded bytes, or an empty array when the text is not Base64.
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
