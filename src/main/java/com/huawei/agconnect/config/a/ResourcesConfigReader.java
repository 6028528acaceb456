/*
 * Looks config values up among the app's Android resources by a name derived from the key. The
 * key's bytes are digested, hex-encoded and prefixed, and the string resource of that name in the
 * given package is returned. The default is returned whenever a step finds nothing.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourcesConfigReader implements ConfigReader {
    private final Context context;
    private final String packageName;

    ResourcesConfigReader(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    // Builds the resource name from a prefix and the hex-encoded digest of the key.
    private static String toResourceName(String key) {
        try {
            return StringDecryptor._se_v1("").intern() + Hex.encodeHexString(digest(key.getBytes(StringDecryptor._se_v1("").intern())));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // An empty name makes getString return the default at once, so a missing charset or
            // algorithm never reaches callers as an exception.
            return "";
        }
    }

    private static byte[] digest(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(StringDecryptor._se_v1("").intern()).digest(bytes);
    }

    @Override // com.huawei.agconnect.config.a.ConfigReader
    public String getString(String key, String defValue) {
        String resourceName = toResourceName(key);
        if (TextUtils.isEmpty(resourceName)) {
            return defValue;
        }
        int identifier = this.context.getResources().getIdentifier(resourceName, StringDecryptor._se_v1("").intern(), this.packageName);
        // getIdentifier gives 0 when the package has no resource of that name and type.
        if (identifier == 0) {
            return defValue;
        }
        try {
            return this.context.getResources().getString(identifier);
        } catch (Resources.NotFoundException e) {
            return defValue;
        }
    }
}
