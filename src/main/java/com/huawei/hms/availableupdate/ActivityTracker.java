/*
 * Keeps at most one activity registered at a time in a shared instance, holding it only weakly so
 * that a collected activity counts as absent. register admits an activity only when the slot is
 * empty and finishes the newcomer otherwise. unregister frees the slot only when it is given the
 * activity that is currently held.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

// Tracks a single running activity through a weak reference
public class ActivityTracker {
    public static final ActivityTracker instance = new ActivityTracker();

    public WeakReference<Activity> activityRef;

    /**
     * Returns null before any registration, after unregister, and once the held activity has been
     * garbage collected, so register accepts a new activity in each of these cases.
     */
    public final Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    // Registers new activity with this tracker, return if successful; finishes it if another one is tracked
    public boolean register(Activity activity) {
        final String tag = StringDecryptor._se_v1("").intern();
        HMSLog.i(tag, StringDecryptor._se_v1("").intern());
        if (getActivity() != null) {
            activity.finish();
            HMSLog.i(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
        activityRef = new WeakReference<>(activity);
        return true;
    }

    public void unregister(Activity activity) {
        final String tag = StringDecryptor._se_v1("").intern();
        HMSLog.i(tag, StringDecryptor._se_v1("").intern());
        Activity current = getActivity();
        // A null, different or stale activity leaves the held one in place, so only the current
        // holder can free the slot.
        if (activity == null || !activity.equals(current)) {
            return;
        }
        HMSLog.i(tag, StringDecryptor._se_v1("").intern());
        activityRef = null;
    }
}
