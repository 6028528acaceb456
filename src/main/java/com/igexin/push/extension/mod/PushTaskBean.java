/*
 * Holds one push message while its actions run: the ids set when it is parsed, a stop flag that
 * starts false, two int fields perActionid and currentActionid that default to 0, and a map from
 * action id to parsed action bean.
 */
package com.igexin.push.extension.mod;

import java.util.HashMap;
import java.util.Map;

/** A push message being run: its ids and its actions by action id. */
public class PushTaskBean {
    private String id;
    private String taskId;
    private String messageId;
    private String appid;
    private boolean stop;
    private int perActionid;
    private int currentActionid;
    /**
     * Keyed by each bean's getActionId at the moment it is added; a second bean with the same id
     * replaces the first, a null id is a valid HashMap key, and getBaseAction returns null for an
     * unknown id.
     */
    private final Map<String, BaseActionBean> actions = new HashMap<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public void setPerActionid(int perActionid) {
        this.perActionid = perActionid;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    public void setCurrentActionid(int currentActionid) {
        this.currentActionid = currentActionid;
    }

    public BaseActionBean getBaseAction(String actionId) {
        return actions.get(actionId);
    }

    public void addBaseAction(BaseActionBean action) {
        actions.put(action.getActionId(), action);
    }
}
