/*
 * Holds one push message as the push-service app hands it on: ids, text, target package, click
 * target, params, an optional advertisement and alert settings. Both parse factories start from
 * MessageV3Parser's reading of the JSON, when there is any, then overwrite identity fields with
 * the caller's values. The Parcelable methods carry the message between components; writeToParcel
 * and the Parcel constructor must keep one field order. Of the two settings objects, only the
 * sound, lights and vibrate flags and the sound title travel in a parcel.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.HashMap;
import java.util.Map;

/** A push message as the push-service app hands it on, with what is needed to show, open and report it. */
public class MessageV3 implements Parcelable {

    String taskId;
    String seqId;
    String deviceId;
    String title;
    String content;
    String packageName;
    /**
     * The package that reports are made for; the parser defaults it to packageName, and both
     * factories set it to the package they are given.
     */
    String uploadDataPackageName;
    String uriPackageName;
    String activity;
    String webUrl;
    /**
     * The whole raw JSON text the parser read this message from.
     */
    String notificationMessage;
    long pushTimestamp;
    long delayedReportMillis;
    int clickType;
    /**
     * Starts empty and is never null, so callers and the parcel reader can add to it directly.
     */
    Map<String, String> paramsMap = new HashMap<String, String>();
    /**
     * Null when there is no advertisement; the parcel writes a 1 or 0 marker for it.
     */
    AdvertisementOption advertisementOption;
    /**
     * Created here so the Parcel constructor can set flags on the settings without null checks.
     */
    AdvanceSetting advanceSetting = new AdvanceSetting();
    AdvanceSettingEx advanceSettingEx = new AdvanceSettingEx();

    public MessageV3() {
    }

    /** A message from the older serialized form; {@code extra} is its JSON when the service sent one. */
    public static MessageV3 parse(String extra, String deviceId, String taskId, MPushMessage pushMessage) {
        // A null or empty extra skips the parser and starts from an empty message; title, content,
        // package, click type and params always come from pushMessage, replacing any JSON values.
        MessageV3 message = extra != null && !extra.isEmpty() ? MessageV3Parser.parse(extra) : new MessageV3();
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.title = pushMessage.getTitle();
        message.content = pushMessage.getContent();
        message.packageName = pushMessage.getPackageName();
        message.uploadDataPackageName = pushMessage.getPackageName();
        message.clickType = pushMessage.getClickType();
        // Params are merged: JSON params stay unless pushMessage has the same key, whose value
        // wins, e.g. JSON {a:1,b:2} plus {b:9} gives {a:1,b:9}.
        message.paramsMap.putAll(pushMessage.getParams());
        return message;
    }

    /** A message from the JSON {@code message} that an Intent for package {@code packageName} carried. */
    public static MessageV3 parse(String packageName, String message, String deviceId, String taskId, String code,
                                  String seqId, String appId, boolean encrypted, long pushTimestamp) {
        // A null or empty message gives an empty MessageV3. Otherwise the parsed fields stay
        // except the six set below; e.g. JSON pushTimestamp 100 with argument 200 ends as 200.
        MessageV3 messageV3 = message != null && !message.isEmpty() ? MessageV3Parser.parse(message) : new MessageV3();
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = packageName;
        messageV3.deviceId = deviceId;
        messageV3.taskId = taskId;
        messageV3.seqId = seqId;
        messageV3.pushTimestamp = pushTimestamp;
        return messageV3;
    }

    /** The fields a report of this message names (device, task, sequence, push time). */
    public MessageV3 getReportInfo() {
        // Returns this same object, not a copy, so changes through the result change the message.
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getDeviceId() {
        return deviceId;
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

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public long getPushTimestamp() {
        return pushTimestamp;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public int getClickType() {
        return clickType;
    }

    public Map<String, String> getParamsMap() {
        // The live map, not a copy.
        return paramsMap;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    /** The app an advertisement promotes and the package that installs it. */
    public static class AdvertisementOption {
        final String adPackage;
        final String adInstallPackage;

        public AdvertisementOption(String adPackage, String adInstallPackage) {
            this.adPackage = adPackage;
            this.adInstallPackage = adInstallPackage;
        }

        public String getAdPackage() {
            return adPackage;
        }

        public String getAdInstallPackage() {
            return adInstallPackage;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order in MessageV3(Parcel); adding, removing or moving a write
        // without the matching read shifts every field read after it.
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(deviceId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(uriPackageName);
        dest.writeString(activity);
        dest.writeString(webUrl);
        dest.writeString(notificationMessage);
        dest.writeLong(pushTimestamp);
        dest.writeLong(delayedReportMillis);
        dest.writeInt(clickType);
        // readMap adds these pairs into the map already created at the field.
        dest.writeMap(paramsMap);
        // 1 means a pair of strings follows, 0 that none does; the reader checks for exactly 1.
        dest.writeInt(advertisementOption != null ? 1 : 0);
        if (advertisementOption != null) {
            dest.writeString(advertisementOption.adPackage);
            dest.writeString(advertisementOption.adInstallPackage);
        }
        AdvanceSetting.NotifyType notifyType = advanceSetting.getNotifyType();
        // Exactly three flags, in the order sound, lights, vibrate; the reader's array is length 3
        // to match.
        dest.writeBooleanArray(new boolean[]{notifyType.isSound(), notifyType.isLights(), notifyType.isVibrate()});
        // Only the sound title of the extended settings is carried; the reader's other settings
        // stay as a new AdvanceSettingEx holds them.
        dest.writeString(advanceSettingEx.getSoundTitle());
    }

    /**
     * Reads in exactly the order writeToParcel wrote; anything not written keeps its initial
     * value.
     */
    protected MessageV3(Parcel in) {
        taskId = in.readString();
        seqId = in.readString();
        deviceId = in.readString();
        title = in.readString();
        content = in.readString();
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        uriPackageName = in.readString();
        activity = in.readString();
        webUrl = in.readString();
        notificationMessage = in.readString();
        pushTimestamp = in.readLong();
        delayedReportMillis = in.readLong();
        clickType = in.readInt();
        // Fills the map created at the field, using this class's loader for its entries.
        in.readMap(paramsMap, MessageV3.class.getClassLoader());
        // Any value other than 1 means no advertisement and leaves the option null.
        if (in.readInt() == 1) {
            advertisementOption = new AdvertisementOption(in.readString(), in.readString());
        }
        boolean[] alerts = new boolean[3];
        in.readBooleanArray(alerts);
        // The flags go onto the NotifyType of the settings object created with the instance.
        advanceSetting.getNotifyType().setSound(alerts[0]);
        advanceSetting.getNotifyType().setLights(alerts[1]);
        advanceSetting.getNotifyType().setVibrate(alerts[2]);
        advanceSettingEx.setSoundTitle(in.readString());
    }

    /**
     * Parcelable's required static factory; it rebuilds each instance through the Parcel
     * constructor.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the task id, title and upload package; the content, params and other ids are
        // left out.
        return "MessageV3{taskId='" + taskId + "', title='" + title + "', package='" + uploadDataPackageName + "'}";
    }
}
