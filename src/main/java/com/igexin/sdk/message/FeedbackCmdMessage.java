/*
 * An immutable, serializable record of the server's feedback on one message. It holds the task,
 * action id, result, time and action code, all set once in the constructor.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/** The server's feedback on a message, handed to the app in a Bundle. */
public class FeedbackCmdMessage implements Serializable {
    /**
     * A fixed version, so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private final String taskId;
    private final String actionId;
    private final String result;
    private final long timeStamp;
    private final int action;

    public FeedbackCmdMessage(String taskId, String actionId, String result, long timeStamp, int action) {
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
        this.action = action;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getAction() {
        return action;
    }
}
