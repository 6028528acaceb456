/*
 * Wraps a push message with a tag, an integer state and a retry count so the whole record can be
 * passed through an Android Parcel. writeToParcel and the Parcel constructor handle the fields in
 * the same fixed order: message, tag, state, retries. CREATOR rebuilds records from that stream.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {

    private MessageV3 message;
    private String tag;
    private int state;
    private int retries;

    /**
     * Only the message is set here, so tag stays null and state and retries stay 0 until their
     * setters are called.
     */
    public MessageRecord(final MessageV3 message) {
        this.message = message;
    }

    public MessageV3 getMessage() {
        return this.message;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public int getState() {
        return this.state;
    }

    /**
     * No range is enforced, so any int, including a negative one, is stored as given.
     */
    public void setRetries(final int retries) {
        this.retries = retries;
    }

    public int getRetries() {
        return this.retries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("")
                .intern() + message
                + StringDecryptor._se_v1("").intern() + tag + ""
                + StringDecryptor._se_v1("").intern() + state + ""
                + StringDecryptor._se_v1("").intern() + retries + "";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order must match the Parcel constructor exactly. If one side is reordered,
        // the other reads the wrong values, for example a state int read back as retries.
        dest.writeParcelable(this.message, flags);
        dest.writeString(this.tag);
        dest.writeInt(this.state);
        dest.writeInt(this.retries);
    }

    protected MessageRecord(final Parcel in) {
        // The MessageV3 class loader is passed so that the nested parcelable can be created during
        // unmarshalling.
        this.message = in.readParcelable(MessageV3.class.getClassLoader());
        this.tag = in.readString();
        this.state = in.readInt();
        this.retries = in.readInt();
    }

    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
        @Override
        public MessageRecord createFromParcel(final Parcel source) {
            return new MessageRecord(source);
        }

        @Override
        public MessageRecord[] newArray(final int size) {
            return new MessageRecord[size];
        }
    };
}
