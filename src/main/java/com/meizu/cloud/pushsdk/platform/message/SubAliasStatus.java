/*
 * Alias-subscription status that adds the push id and alias. Its setters let it be built in code
 * through the empty constructor as well as parsed from JSON.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class SubAliasStatus extends BasicPushStatus {

    private String pushId;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        alias = value.optString("alias", null);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public String toString() {
        // Appends pushId and alias to the base text, giving for example SubAliasStatus{code='200',
        // message='null'}{pushId='p', alias='a'}.
        return super.toString() + "{pushId='" + pushId + "', alias='" + alias + "'}";
    }
}
