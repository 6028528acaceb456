/*
 * Reads from the settings store whether SDK initialisation is switched on; an absent setting
 * counts as off.
 */
package com.igexin.sdk.main;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.check.SettingsStore;

/** The stored switch that lets the SDK initialise. */
public class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        // The key is the StringDecryptor result joined with "init"; the cast throws
        // ClassCastException if the store returns a non-Boolean.
        return (Boolean) SettingsStore.get(context, StringDecryptor._se_v1("").intern() + "init", Boolean.FALSE);
    }
}
