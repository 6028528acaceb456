/*
 * A reduced view of a MessageV3 for the app's callback: the task id, title and content, plus the
 * params as one JSON string. fromMessageV3 copies these values once, so later changes to the
 * MessageV3 are not seen here.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

/** The part of a push message that the app's callback sees. */
public class MzPushMessage {

    private String taskId;
    private String title;
    private String content;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        message.taskId = messageV3.getTaskId();
        message.title = messageV3.getTitle();
        message.content = messageV3.getContent();
        // The params map becomes the text of a JSON object; an empty map gives "{}".
        message.selfDefineContentString = new JSONObject(messageV3.getParamsMap()).toString();
        return message;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The message's own parameters as JSON. */
    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
