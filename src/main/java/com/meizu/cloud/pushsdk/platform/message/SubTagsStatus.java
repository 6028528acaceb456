/*
 * Tag-subscription status that carries only the base code and message.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {

    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }
}
