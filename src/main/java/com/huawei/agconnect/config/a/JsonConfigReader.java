/*
 * Reads config values from a JSON document that is parsed once, at construction. A null,
 * unreadable or malformed stream leaves an empty object, so every later lookup returns the
 * caller's default.
 */
package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class JsonConfigReader implements ConfigReader {
    private final JSONObject json;

    JsonConfigReader(InputStream inputStream) {
        this.json = toJson(inputStream);
    }

    private JSONObject toJson(InputStream inputStream) {
        String tag = StringDecryptor._se_v1("").intern();
        if (inputStream != null) {
            String message;
            try {
                return new JSONObject(Utils.toString(inputStream, StringDecryptor._se_v1("").intern()));
            } catch (IOException e) {
                message = StringDecryptor._se_v1("").intern();
            } catch (JSONException e) {
                message = StringDecryptor._se_v1("").intern();
            }
            // Both failures fall through to the empty object below, so the constructor never
            // throws for them.
            Log.e(tag, message);
        }
        return new JSONObject();
    }

    // Splits the key on the separator and walks the nested JSON objects; the first segment is skipped.
    @Override // com.huawei.agconnect.config.a.ConfigReader
    public String getString(String key, String defValue) {
        String separator = StringDecryptor._se_v1("").intern();
        // A key that ends in the separator names no leaf, so it returns the default before
        // splitting.
        if (key.endsWith(separator)) {
            return defValue;
        }
        String[] parts = key.split(separator);
        try {
            JSONObject node = this.json;
            // A key with one segment or none never enters the loop and gets the default. With
            // parts [x, a, b], the loop walks into object a and returns b's value as text; a leaf
            // that is an object or array comes back as its JSON text.
            for (int i = 1; i < parts.length; i++) {
                if (i == parts.length - 1) {
                    return node.get(parts[i]).toString();
                }
                node = node.getJSONObject(parts[i]);
            }
        } catch (JSONException e) {
            // Reached when a segment is missing or a middle segment is not an object; the full key
            // is logged and the default is returned.
            Log.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + key);
        }
        return defValue;
    }

    @Override
    public String toString() {
        // The text carries only the hash code of the JSON text, not the content itself.
        return StringDecryptor._se_v1("").intern() + this.json.toString().hashCode() + "";
    }
}
