/*
 * Turns a push server's JSON reply into a status object. The JSON constructor reads code and
 * message, then calls parseValue so that a subclass reads its own fields from the same object. A
 * parse error is stored in message rather than thrown. Each subclass offers an empty constructor
 * for building a status in code and a String one for parsing.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A push server's answer: its code and message, read from the server's JSON. */
public class BasicPushStatus implements Serializable {

    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The null fallback leaves the field null when the key is missing.
            code = object.optString("code", null);
            message = object.optString("message", null);
            // parseValue runs inside the superclass constructor, before the subclass's field
            // initializers. A subclass field given an initializer would therefore overwrite what
            // parseValue set.
            parseValue(object);
        } catch (JSONException e) {
            // On invalid JSON, code stays null, message holds the parser's error text, and
            // subclass fields keep their defaults.
            message = e.getMessage();
        }
    }

    /** Reads the fields a status adds to code and message. */
    protected void parseValue(JSONObject value) throws JSONException {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
