/*
 * Holds batch settings parsed from a JSON string: a count, an enabled flag and a tag list,
 * together with a PushPayload built from the service name, package name and task id passed in. The
 * object is passed between components as a Parcelable, and the raw source JSON is kept alongside
 * the parsed fields.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBatch implements Parcelable {
    private int count;
    private boolean enabled;
    private List<String> tags;
    private PushPayload target;
    private String source;

    /**
     * A parse failure is logged and leaves count 0, enabled false and tags null for anything not
     * yet read. target is built after the try, so it exists even when the JSON is invalid.
     */
    public PushBatch(String source, String serviceName, String packageName, String taskId) {
        String tagsKey = StringDecryptor._se_v1("").intern();
        String enableKey = StringDecryptor._se_v1("").intern();
        String countKey = StringDecryptor._se_v1("").intern();
        this.source = source;
        try {
            JSONObject jsonObject = new JSONObject(source);
            if (!jsonObject.isNull(countKey)) {
                this.count = jsonObject.getInt(countKey);
            }
            if (!jsonObject.isNull(enableKey)) {
                this.enabled = jsonObject.getBoolean(enableKey);
            }

            if (!jsonObject.isNull(tagsKey)) {
                JSONArray array = jsonObject.getJSONArray(tagsKey);
                // tags stays null, not empty, when the key is absent or null.
                tags = new ArrayList<>();
                for (int i = 0; i< array.length(); i++) {
                    tags.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            String errorMessage = StringDecryptor._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), errorMessage);
        }
        target = new PushPayload(serviceName, packageName, taskId);
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public PushPayload getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; moving or adding a field on
        // only one side shifts every later read.
        dest.writeInt(this.count);
        dest.writeByte((byte) (this.enabled?1:0));
        dest.writeStringList(this.tags);
        dest.writeParcelable(this.target, flags);
        dest.writeString(this.source);
    }

    protected PushBatch(Parcel in) {
        this.count = in.readInt();
        this.enabled = in.readByte()!=0;
        // Gives null when a null tags list was written, so the absent-tags case survives the
        // parcel.
        this.tags = in.createStringArrayList();
        this.target = in.readParcelable(PushPayload.class.getClassLoader());
        this.source = in.readString();
    }

    public static final Parcelable.Creator<PushBatch> CREATOR = new Parcelable.Creator<PushBatch>() {
        @Override
        public PushBatch createFromParcel(Parcel source) {
            return new PushBatch(source);
        }

        @Override
        public PushBatch[] newArray(int size) {
            return new PushBatch[size];
        }
    };

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + count
                + StringDecryptor._se_v1("").intern() + enabled
                + StringDecryptor._se_v1("").intern() + tags
                + StringDecryptor._se_v1("").intern() + target
                + StringDecryptor._se_v1("").intern() + source + "";
    }
}
