/*
 * Event record whose JSON is the base fields plus request id, code, timestamp and content.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends BaseRecord {
    public int code;
    public long timestamp;
    public String content;
    public String requestId;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // A failure in the base part is passed on as null, not a partial object.
            if (json == null) {
                return null;
            }
            json.put(StringDecryptor.decrypt("").intern(), this.requestId);
            json.put(StringDecryptor.decrypt("").intern(), this.code);
            json.put(StringDecryptor.decrypt("").intern(), this.timestamp);
            // A null content is written as an empty string, so the key is always present.
            json.put(StringDecryptor.decrypt("").intern(), this.content != null ? this.content : "");
            return json;
        } catch (JSONException e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // The super call still reaches this class's toJson through virtual dispatch, so the event
        // fields are included.
        return super.toJsonString();
    }
}
