/*
 * Holds a status code and a text body set once in the constructor. toString puts both into a JSON
 * object and adds a fixed prefix in front of it.
 */
package com.meizu.cloud.pushsdk.http.cache;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        try {
            result.put(StringDecryptor._se_v1("").intern(), code);
            // org.json's put removes the key when the value is null, so a null body leaves no body
            // field in the output.
            result.put(StringDecryptor._se_v1("").intern(), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return StringDecryptor._se_v1("").intern() + result.toString();
    }

}
