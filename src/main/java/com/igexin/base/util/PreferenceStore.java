package com.igexin.base.util;

import android.text.TextUtils;

import com.igexin.b.a.rc4.Rc4Cipher;
import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.push.core.PushConfig;

import java.util.UUID;

/**
 * The client's stored values and its symmetric body codec: RC4 under the session's cipher key (bodies pass
 * as they are while there is no key).
 */
public final class PreferenceStore {
    private static final String STORE = "pref_store";

    private PreferenceStore() {
    }

    /** MD5 of the text, as hex. */
    public static String hash(String text) {
        return StringUtil.getMD5(text);
    }

    /** A new random id. */
    public static String createId() {
        return hash(UUID.randomUUID().toString());
    }

    public static byte[] encrypt(byte[] data) {
        if (data == null || data.length == 0 || TextUtils.isEmpty(PushConfig.cipherKey)) {
            return data;
        }
        return Rc4Cipher.crypt(data, PushConfig.cipherKey);
    }

    public static byte[] decrypt(byte[] data) {
        return encrypt(data);
    }

    public static byte[] encode(byte[] data) {
        return encrypt(data);
    }

    public static String getString(String key, String defaultValue) {
        Object value = SharedPreferencesManager.get(STORE).getParam(key, defaultValue);
        return value == null ? null : String.valueOf(value);
    }
}
