/*
 * Builds a JSONObject from this record: a() reads one value and stores it under two keys, then
 * adds the fields d, a, f, b, c and e, which are not declared here, and this class's extra string,
 * each under its own key. setExtra changes what extra contributes to the next call of a().
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.codec.H;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedRecord extends H {
    /**
     * Starts empty, so a() writes an empty string for this key until setExtra supplies another
     * value.
     */
    public String extra = "";

    @Override
    public JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        String firstKey = StringDecryptor._se_v1("")
                .intern();
        // The same value is stored under the first two keys
        String sharedValue = StringDecryptor._se_v1("")
                .intern();
        // With org.json, putting a null value removes the key, so a null inherited field or a null
        // extra leaves its key out of the result.
        json.put(firstKey, sharedValue);
        json.put(StringDecryptor._se_v1("")
                .intern(), sharedValue);
        json.put(StringDecryptor._se_v1("")
                .intern(), d);
        json.put(StringDecryptor._se_v1("")
                .intern(), a);
        json.put(StringDecryptor._se_v1("")
                .intern(), extra);
        json.put(StringDecryptor._se_v1("")
                .intern(), f);
        json.put(StringDecryptor._se_v1("")
                .intern(), b);
        json.put(StringDecryptor._se_v1("")
                .intern(), c);
        json.put(StringDecryptor._se_v1("")
                .intern(), e);
        return json;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
