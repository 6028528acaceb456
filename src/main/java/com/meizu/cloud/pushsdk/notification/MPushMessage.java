/*
 * Holder with getters only and no setters, so its fields get their values through Java
 * deserialization.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A message in the older serialized form that the push-service app may still send. */
public class MPushMessage implements Serializable {

    private String taskId;
    private String title;
    private String content;
    private String packageName;
    private int clickType;
    /**
     * getParams returns this map itself, so a caller's changes to it alter the message.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getClickType() {
        return clickType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
