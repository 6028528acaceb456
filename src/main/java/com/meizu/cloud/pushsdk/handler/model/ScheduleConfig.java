/*
 * Holds three integers read from a JSON object (priority, count and interval) and makes them
 * parcelable. fromJson starts from a default config and fills in each field whose key is present
 * and not null. On a null object or an unreadable value it logs and still returns the config
 * instead of throwing. getType returns the same priority value as getPriority.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleConfig implements Parcelable {

    private int priority;
    private int count;
    private int interval;

    public ScheduleConfig() {
    }

    public static ScheduleConfig fromJson(final JSONObject obj) {
        String intervalKey = StringDecryptor._se_v1("").intern();
        String countKey = StringDecryptor._se_v1("").intern();
        String priorityKey = StringDecryptor._se_v1("").intern();
        ScheduleConfig config = new ScheduleConfig();
        String tag = StringDecryptor._se_v1("").intern();
        // A null object is logged and produces a config whose three fields are all 0.
        if (obj != null) {
            try {
                // isNull is true both for a missing key and for a JSON null, so an absent field
                // keeps its default of 0.
                if (!obj.isNull(priorityKey)) {
                    // getInt throws JSONException when the value cannot be read as an int.
                    config.setPriority(obj.getInt(priorityKey));
                }
                if (!obj.isNull(countKey)) {
                    config.setCount(obj.getInt(countKey));
                }
                if (!obj.isNull(intervalKey)) {
                    config.setInterval(obj.getInt(intervalKey));
                }
            } catch (JSONException exp) {
                DebugLogger.e(tag,
                        StringDecryptor._se_v1("").intern() + exp.getMessage());
            }
        } else {
            DebugLogger.e(tag,
                    StringDecryptor._se_v1("").intern());
        }
        return config;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * There is no separate type field; this returns priority.
     */
    public int getType() {
        return priority;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setInterval(final int interval) {
        this.interval = interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + priority + StringDecryptor._se_v1("").intern()
                + count + StringDecryptor._se_v1("").intern() + interval + "";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order priority, count, interval must match the Parcel constructor, or the values are
        // read back under the wrong fields.
        dest.writeInt(this.priority);
        dest.writeInt(this.count);
        dest.writeInt(this.interval);
    }

    protected ScheduleConfig(final Parcel in) {
        this.priority = in.readInt();
        this.count = in.readInt();
        this.interval = in.readInt();
    }

    public static final Creator<ScheduleConfig> CREATOR = new Creator<ScheduleConfig>() {
        @Override
        public ScheduleConfig createFromParcel(final Parcel source) {
            return new ScheduleConfig(source);
        }

        @Override
        public ScheduleConfig[] newArray(final int size) {
            return new ScheduleConfig[size];
        }
    };
}
