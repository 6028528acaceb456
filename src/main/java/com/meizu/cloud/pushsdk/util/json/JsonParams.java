package com.meizu.cloud.pushsdk.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/** String parameters collected as one JSON object. */
public class JsonParams {

    private final JSONObject json = new JSONObject();

    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
            // a null key is left out
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
