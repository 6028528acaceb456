/*
 * Holds a PushPayload, a task id string and an int status, and can be passed between components as
 * a Parcelable. The string constructor reads the status from a JSON field of the task-info text
 * and builds the payload from the schedule, style and actions strings. The Parcel constructor and
 * writeToParcel must use the same field order: payload, task id, then status.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfo implements Parcelable {

    private PushPayload extra;
    private String taskId;
    private int status;

    /**
     * The read order must match writeToParcel exactly, or the fields are restored into the wrong
     * slots.
     */
    protected TaskInfo(Parcel in) {
        extra = in.readParcelable(PushPayload.class.getClassLoader());
        taskId = in.readString();
        status = in.readInt();
    }

    public TaskInfo(String taskInfo, String body, String schedule, String style, String actions) {
        String statusKey = StringDecryptor.decrypt("").intern();
        // The task id is taken from the body argument; taskInfo supplies only the status.
        this.taskId = body;
        try {
            JSONObject jsonObject = new JSONObject(taskInfo);
            // Status stays 0 when the field is missing or null, or when taskInfo is not valid JSON
            // (that error is logged).
            if (!jsonObject.isNull(statusKey)) {
                status = jsonObject.getInt(statusKey);
            }
        } catch (JSONException e) {
            DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e.getMessage());
        }
        extra = new PushPayload(schedule, style, actions);
    }

    public PushPayload getExtra() {
        return extra;
    }

    public int getStatus() {
        return status;
    }

    public String getPackageName() {
        // Returns the task id field, the same value as getTaskId.
        return taskId;
    }

    public int getNotifyId() {
        try {
            // The style's channel is parsed as the notify id. For example, "12" gives 12, while
            // "abc" or a null channel throws NumberFormatException and gives 0.
            return Integer.parseInt(extra.getStyle().getChannel());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public MessageV3 getMessage() {
        String message = extra.getRawJson();
        // An empty raw JSON string yields a blank MessageV3 rather than null.
        return TextUtils.isEmpty(message) ? new MessageV3() : MessageV3Parser.parse(message);
    }

    public String getTaskId() {
        return taskId;
    }

    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel in) {
            return new TaskInfo(in);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("").intern() + extra + StringDecryptor.decrypt("").intern() + taskId
                + "" + StringDecryptor.decrypt("").intern() + status + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (payload, task id, status) must mirror the Parcel constructor.
        dest.writeParcelable(extra, flags);
        dest.writeString(taskId);
        dest.writeInt(status);
    }
}
