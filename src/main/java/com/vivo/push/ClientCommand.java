/*
 * Carries a command code and a Bundle of named values between the app and the push service as an
 * Intent with the "command" and "data" extras. A sender creates one with a code, fills it through
 * the typed put methods and calls toIntent. A receiver calls fromIntent and reads the values back
 * with the typed getters, so both sides must agree on each key and its type.
 */
package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The wire form of a {@link PushCommand}: its code and a Bundle of its fields, carried by an Intent.
 */
public final class ClientCommand {
    /** The Intent action of commands to the push service and back to the app. */
    public static final String ACTION = "com.vivo.push.action.COMMAND";
    /**
     * Extra names read by fromIntent and written by toIntent. Changing either breaks decoding on
     * the other side.
     */
    static final String EXTRA_CODE = "command";
    static final String EXTRA_DATA = "data";

    private final int code;
    private final Bundle data;

    public ClientCommand(int code) {
        this(code, new Bundle());
    }

    private ClientCommand(int code, Bundle data) {
        this.code = code;
        this.data = data;
    }

    /** The command an Intent carries, or null when it carries none. */
    public static ClientCommand fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            return null;
        }
        Bundle data = intent.getBundleExtra(EXTRA_DATA);
        // getIntExtra gives -1 when the code extra is not an int. A missing data bundle becomes an
        // empty one, so the getters never see null and return their defaults instead.
        return new ClientCommand(intent.getIntExtra(EXTRA_CODE, -1), data != null ? data : new Bundle());
    }

    public Intent toIntent() {
        // The code and the Bundle are both put into the Intent, so values put after this call may
        // not be sent.
        return new Intent(ACTION).putExtra(EXTRA_CODE, this.code).putExtra(EXTRA_DATA, this.data);
    }

    public int getCode() {
        return this.code;
    }

    public void putString(String key, String value) {
        this.data.putString(key, value);
    }

    public String getString(String key) {
        return this.data.getString(key);
    }

    public void putInt(String key, int value) {
        this.data.putInt(key, value);
    }

    /**
     * Returns defaultValue when the key is absent. getLong below works the same way.
     */
    public int getInt(String key, int defaultValue) {
        return this.data.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        this.data.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return this.data.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        this.data.putBoolean(key, value);
    }

    /**
     * False when the key is absent.
     */
    public boolean getBoolean(String key) {
        return this.data.getBoolean(key);
    }

    public void putByteArray(String key, byte[] value) {
        this.data.putByteArray(key, value);
    }

    public byte[] getByteArray(String key) {
        return this.data.getByteArray(key);
    }

    public void putSerializable(String key, Serializable value) {
        this.data.putSerializable(key, value);
    }

    public Serializable getSerializable(String key) {
        return this.data.getSerializable(key);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        this.data.putStringArrayList(key, value);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return this.data.getStringArrayList(key);
    }
}
