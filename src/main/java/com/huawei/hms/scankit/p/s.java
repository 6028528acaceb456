package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.codec.CryptoUtils;

/**
 * Digests a host name the way the trusted-domain list stores it.
 */
public class s {
    private static final s INSTANCE = new s();

    public static s a() {
        return INSTANCE;
    }

    public String a(String text) {
        return CryptoUtils.digest(text);
    }
}
