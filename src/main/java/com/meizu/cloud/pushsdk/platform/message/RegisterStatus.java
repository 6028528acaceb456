/*
 * Registration status that adds the assigned push id and its lifetime to code and message.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class RegisterStatus extends BasicPushStatus {

    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        // A missing expireTime reads as 0, while a missing pushId stays null.
        expireTime = value.optInt("expireTime");
    }

    public String getPushId() {
        return pushId;
    }

    /** Seconds the push id stays valid. */
    public int getExpireTime() {
        return expireTime;
    }
}
