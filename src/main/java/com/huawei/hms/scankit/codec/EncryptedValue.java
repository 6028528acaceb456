/*
 * Caches a single string that is stored encoded in shared preferences under the current identity
 * code from IdentityCache. getValue loads and decodes it lazily, and setValue encodes it and
 * writes it back. Both hold lock, so a load and a save never interleave.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

public class EncryptedValue {
    public static EncryptedValue instance = new EncryptedValue();
    public String value;
    public final Object lock = new Object();

    private String loadValue() {
        String id = IdentityCache.getInstance().getCode();

        String prefsName = StringDecryptor.decrypt("").intern();
        String prefsKey = StringDecryptor.decrypt("").intern();
        String storedValue = PreferenceHelper.getString(AppContext.get(), prefsName, prefsKey, "");

        return ByteCodec.getInstance().create(ByteCodec.CryptoSpec.DEFAULT).decode(id, storedValue);
    }

    private void saveValue() {
        String id = IdentityCache.getInstance().getCode();

        String encodedValue = ByteCodec.getInstance().create(ByteCodec.CryptoSpec.DEFAULT).encode(id, value);

        String prefsName = StringDecryptor.decrypt("").intern();
        String prefsKey = StringDecryptor.decrypt("").intern();
        PreferenceHelper.putString(AppContext.get(), prefsName, prefsKey, encodedValue);
    }

    public String getValue() {
        synchronized (lock) {
            // An empty cached value triggers a reload, so a stored value that decodes to empty is
            // read from preferences again on every call.
            if (TextUtils.isEmpty(value)) {
                value = loadValue();
            }
            return value;
        }
    }

    public void setValue(String value) {
        synchronized (lock) {
            this.value = value;
            this.saveValue();
        }
    }
}
