/*
 * Represents one named switch with a string value, an enabled flag, a channel and a category.
 * fromJson parses it from JSON, and it is passed between components as a Parcelable. fromJson
 * fills only name, value and enabled; channel and category are set only through their setters or
 * by reading a parcel.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfig implements Parcelable{
    private String name;
    private String value;
    private boolean enabled = false;
    private String channel;
    private String category;

    /**
     * Never returns null: a null object, missing keys or a JSON error all give a config with
     * defaults after logging, with name and value null and enabled false.
     */
    public static SwitchConfig fromJson(JSONObject jsonObject) {
        String enableKey = StringDecryptor._se_v1("").intern(); // 0则开启
        String valueKey = StringDecryptor._se_v1("").intern();
        String nameKey = StringDecryptor._se_v1("").intern();
        SwitchConfig switchConfig = new SwitchConfig();
        String tag = StringDecryptor._se_v1("").intern();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(nameKey)) {
                    switchConfig.setName(jsonObject.getString(nameKey));
                }
                if (!jsonObject.isNull(valueKey)) {
                    switchConfig.setValue(jsonObject.getString(valueKey));
                }

                if (!jsonObject.isNull(enableKey)) {
                    // Only an integer 0 enables the switch; 1 or any other number disables it. A
                    // non-numeric value throws and is logged, which leaves enabled false while the
                    // name and value already read remain.
                    switchConfig.setEnabled(jsonObject.getInt(enableKey) == 0);
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            }
        } else {
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
        }
        return switchConfig;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getChannel() {
        return channel;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here and in the Parcel constructor must stay the same. The boolean goes
        // as one byte, 1 for true.
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeByte((byte) (this.enabled?1:0));
        dest.writeString(this.channel);
        dest.writeString(this.category);
    }

    /**
     * Used by fromJson; it leaves enabled false and every string null.
     */
    public SwitchConfig() {
    }

    protected SwitchConfig(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.enabled = in.readByte()!=0;
        this.channel = in.readString();
        this.category = in.readString();
    }

    public static final Creator<SwitchConfig> CREATOR = new Creator<SwitchConfig>() {
        @Override
        public SwitchConfig createFromParcel(Parcel source) {
            return new SwitchConfig(source);
        }

        @Override
        public SwitchConfig[] newArray(int size) {
            return new SwitchConfig[size];
        }
    };

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + name + ""
                + StringDecryptor._se_v1("").intern() + value + ""
                + StringDecryptor._se_v1("").intern() + enabled
                + StringDecryptor._se_v1("").intern() + channel + ""
                + StringDecryptor._se_v1("").intern() + category + "";
    }
}
