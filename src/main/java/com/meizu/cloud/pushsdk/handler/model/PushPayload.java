/*
 * Holds the raw JSON of a push along with two parsed parts, a ScheduleConfig and a SwitchConfig,
 * and makes all three parcelable. There are two ways to build one. The three-argument constructor
 * keeps rawJson, parses it, and adds the channel and category to the SwitchConfig. parse builds
 * the two configs from JSON but keeps no raw text. On failure, both paths replace the configs with
 * default-constructed ones and log the error instead of throwing.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable {

    private String rawJson;
    private ScheduleConfig schedule;
    private SwitchConfig style;

    public PushPayload() {
    }

    /**
     * TextUtils.isEmpty treats null and "" the same way. Either one skips parsing and uses default
     * configs, and channelId and category are then never applied.
     */
    public PushPayload(final String rawJson, final String channelId, final String category) {
        this.rawJson = rawJson;
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                JSONObject object = new JSONObject(rawJson);
                // getJSONObject throws JSONException when the key is missing or its value is not
                // an object, which sends control to the catch block below.
                schedule = ScheduleConfig.fromJson(object.getJSONObject(StringDecryptor._se_v1("").intern()));
                style = SwitchConfig.fromJson(object.getJSONObject(StringDecryptor._se_v1("").intern()));
                // Channel and category are set only once both objects have parsed, so a failure
                // above leaves them unset.
                style.setChannel(channelId);
                style.setCategory(category);
            } catch (JSONException e) {
                // Both configs are replaced, which discards a schedule that may already have
                // parsed successfully. rawJson keeps its original text.
                schedule = new ScheduleConfig();
                style = new SwitchConfig();
                String message = StringDecryptor._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
            }
        } else {
            schedule = new ScheduleConfig();
            style = new SwitchConfig();
        }
    }

    /**
     * Unlike the constructor, this catches every Exception, not just JSONException, and it does
     * not store rawJson, channel or category.
     */
    public static PushPayload parse(final String json) {
        PushPayload payload = new PushPayload();
        try {
            JSONObject object = new JSONObject(json);
            payload.setSchedule(ScheduleConfig.fromJson(object.getJSONObject(StringDecryptor._se_v1("").intern())));
            payload.setStyle(SwitchConfig.fromJson(object.getJSONObject(StringDecryptor._se_v1("").intern())));
        } catch (Exception e) {
            String message = StringDecryptor._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
            // Style and schedule are both reset here, even when the schedule had been set before
            // the failure.
            payload.setStyle(new SwitchConfig());
            payload.setSchedule(new ScheduleConfig());
        }
        return payload;
    }

    public String getRawJson() {
        return rawJson;
    }

    public ScheduleConfig getSchedule() {
        return schedule;
    }

    public void setSchedule(final ScheduleConfig schedule) {
        this.schedule = schedule;
    }

    public void setStyle(final SwitchConfig style) {
        this.style = style;
    }

    public SwitchConfig getStyle() {
        return style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + rawJson + ""
                + StringDecryptor._se_v1("").intern() + schedule
                + StringDecryptor._se_v1("").intern() + style + "";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order rawJson, schedule, style must match the Parcel constructor.
        dest.writeString(this.rawJson);
        dest.writeParcelable(this.schedule, flags);
        dest.writeParcelable(this.style, flags);
    }

    protected PushPayload(final Parcel in) {
        this.rawJson = in.readString();
        // Each config type's own class loader is passed so that its parcelable can be created
        // during reading.
        this.schedule = in.readParcelable(ScheduleConfig.class.getClassLoader());
        this.style = in.readParcelable(SwitchConfig.class.getClassLoader());
    }

    public static final Creator<PushPayload> CREATOR = new Creator<PushPayload>() {
        @Override
        public PushPayload createFromParcel(final Parcel source) {
            return new PushPayload(source);
        }

        @Override
        public PushPayload[] newArray(final int size) {
            return new PushPayload[size];
        }
    };
}
