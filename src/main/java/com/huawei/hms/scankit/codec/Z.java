package com.huawei.hms.scankit.codec;

/**
 * {@link KeyFileStore} under the short name {@link IdentityCache} uses.
 */
public class Z extends KeyFileStore {
    public String a() {
        return deriveKey();
    }
}
