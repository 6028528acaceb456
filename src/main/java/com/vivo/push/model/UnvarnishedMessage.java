/*
 * Parses a pass-through message from a JSON string into target type, target content, text and a
 * string map of parameters, and unpackToJson writes those same four fields back out as JSON. The
 * message id is in neither JSON form; only its own setter and getter touch it. Input that is not a
 * JSON object becomes the message text unchanged.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A pass-through message: its text and parameters for the app, carried as JSON. */
public final class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String targetContent;
    private String message;
    /**
     * Every value is stored as a string through optString, so a param given as the number 5
     * becomes "5". getParams returns this same map, so callers change it in place.
     */
    private final Map<String, String> params = new HashMap<>();

    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.targetType = object.optInt("targetType");
            this.targetContent = object.optString("targetContent", null);
            this.message = object.optString("message", null);
            JSONObject paramsObject = object.optJSONObject("params");
            if (paramsObject != null) {
                for (Iterator<String> keys = paramsObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    this.params.put(key, paramsObject.optString(key));
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, so the other fields keep their
            // defaults: input hello gives message "hello", targetType 0 and targetContent null.
            this.message = json;
        }
    }

    public String unpackToJson() {
        try {
            return new JSONObject().put("targetType", this.targetType).put("targetContent", this.targetContent)
                    .put("message", this.message).put("params", new JSONObject(this.params)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public String getTragetContent() {
        return this.targetContent;
    }

    public String getMessage() {
        return this.message;
    }

    public Map<String, String> getParams() {
        return this.params;
    }
}
