/*
 * Wraps a possibly null Intent so its action and extras can be read without throwing. Each getter
 * checks for a wrapped intent, catches any exception from the read, logs it and falls back to a
 * default. The defaults differ: numbers and booleans return the given default, the action and
 * failed string reads return an empty string, and the bundle is null.
 */
package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.base.util.Logger;

public final class SafeIntent {
    private Intent intent;

    private SafeIntent(Intent intent) {
        this.intent = intent;
    }

    public static SafeIntent wrap(Intent intent) {
        return new SafeIntent(intent);
    }

    public int getInt(String key, int defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getIntExtra(key, defaultValue);
            } catch (Exception e) {
                Logger.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    public String getAction() {
        String action;
        // A wrapped intent whose action is null also gives an empty string.
        if (!hasIntent() || (action = this.intent.getAction()) == null) {
            return "";
        }
        return action;
    }

    public String getString(String key) {
        if (hasIntent()) {
            try {
                // A wrapped intent without this key still returns null here; the empty string
                // appears only when there is no intent or the read throws.
                return this.intent.getStringExtra(key);
            } catch (Exception e) {
                Logger.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
        return "";
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getBooleanExtra(key, defaultValue);
            } catch (Exception e) {
                Logger.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    /**
     * The default comes in as an int and is widened to long, so a default beyond the int range
     * cannot be given.
     */
    public long getLong(String key, int defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getLongExtra(key, (long) defaultValue);
            } catch (Exception e) {
                Logger.logError("", StringDecryptor._se_v1("").intern());
            }
        }
        return (long) defaultValue;
    }

    public Bundle getExtras() {
        if (hasIntent()) {
            return this.intent.getExtras();
        }
        return null;
    }

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * Every getter calls this first; the wrapped intent is set once by wrap and never changed.
     */
    public boolean hasIntent() {
        return this.intent != null;
    }
}
