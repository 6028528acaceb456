package com.huawei.agconnect.config.a;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class h implements d {
    private final Context a;
    private final String b;

    h(Context context, String packageName) {
        this.a = context;
        this.b = packageName;
    }

    // Builds the resource name from a prefix and the hex-encoded digest of the key.
    private static String a(String key) {
        try {
            return StringDecryptor._se_v1("").intern() + e.a(a(key.getBytes(StringDecryptor._se_v1("").intern())));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static byte[] a(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(StringDecryptor._se_v1("").intern()).digest(bytes);
    }

    @Override // com.huawei.agconnect.config.a.d
    public String a(String key, String defValue) {
        String resourceName = a(key);
        if (TextUtils.isEmpty(resourceName)) {
            return defValue;
        }
        int identifier = this.a.getResources().getIdentifier(resourceName, StringDecryptor._se_v1("").intern(), this.b);
        if (identifier == 0) {
            return defValue;
        }
        try {
            return this.a.getResources().getString(identifier);
        } catch (Resources.NotFoundException e) {
            return defValue;
        }
    }
}
