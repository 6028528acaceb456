package com.meizu.cloud.pushsdk.core.payload;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A report body: named maps as one JSON object. */
public class Payload {

    private final JSONObject json = new JSONObject();

    public void add(String key, Map<String, ?> values) {
        try {
            json.put(key, new JSONObject(values));
        } catch (JSONException ignored) {
            // a null key is left out
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
