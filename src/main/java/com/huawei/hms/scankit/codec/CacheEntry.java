/*
 * Holds one cached record as six public strings and converts it to and from JSON. toJson copies
 * key, label, source, version and digest under fixed keys and nests value as a parsed JSON object.
 * toEncryptedJson builds on that and adds value encrypted with the id from IdentityCache. fromJson
 * reverses it: it reads the same keys and decrypts the stored value with the id IdentityCache
 * gives at that moment. parseJson is only another name for fromJson.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheEntry implements JsonConvertible {
    public String key;

    public String source;

    public String value;

    public String label;

    public String version;

    public String digest;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        String k = key;
        json.put(StringDecryptor._se_v1("").intern(), k);

        String l = label;
        json.put(StringDecryptor._se_v1("").intern(), l);

        String s = source;
        json.put(StringDecryptor._se_v1("").intern(), s);

        String v = version;
        json.put(StringDecryptor._se_v1("").intern(), v);

        String d = digest;
        json.put(StringDecryptor._se_v1("").intern(), d);

        // An empty or null value makes the whole result null instead of a partial object.
        // Otherwise value must hold JSON object text, or the JSONObject constructor throws
        // JSONException.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        JSONObject jsonValue = new JSONObject(value);
        json.put(StringDecryptor._se_v1("").intern(), jsonValue);

        return json;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * A null argument leaves every field unchanged. Keys that are absent become empty strings
     * through optString, so no field is set to null here.
     */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.source = json.optString(StringDecryptor._se_v1("").intern());
        this.value = json.optString(StringDecryptor._se_v1("").intern());
        String idCachedStr = IdentityCache.getInstance().getId();
        // The value just read is treated as ciphertext and replaced by its decryption under the
        // cached id, the same id toEncryptedJson encrypts with.
        value = ByteCodec.getInstance().forSpec(((ByteCodec.CryptoSpec) null).key).decrypt(idCachedStr, value);

        this.key = json.optString(StringDecryptor._se_v1("").intern());
        this.label = json.optString(StringDecryptor._se_v1("").intern());
        this.version = json.optString(StringDecryptor._se_v1("").intern());
        this.digest = json.optString(StringDecryptor._se_v1("").intern());
    }

    public void parseJson(JSONObject json) {
        fromJson(json);
    }

    /** The report type the entry was written under, kept as its label. */
    public String getChannel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String rawValue) {
        this.value = rawValue;
    }

    /**
     * Delegates to toJson first, so this also returns null when value is empty.
     */
    public JSONObject toEncryptedJson() throws JSONException {
        JSONObject json = toJson();
        if (json == null) {
            return null;
        }
        String idCachedStr = IdentityCache.getInstance().getId();
        // The field value stays plain text; only the copy placed in the JSON is encrypted.
        String encryptedValue = ByteCodec.getInstance().forSpec(((ByteCodec.CryptoSpec) null).key).encrypt(idCachedStr, value);
        json.put(StringDecryptor._se_v1("").intern(), encryptedValue);
        return json;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

}
