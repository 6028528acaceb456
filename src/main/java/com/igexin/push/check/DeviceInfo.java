/*
 * Reports device details from Build, Settings and system services, using the context held in
 * PushConfig. It also computes and caches whether PushCheck finds the environment blocked.
 * collectInfo fills only the config fields that are still null, so values set earlier are kept.
 */
package com.igexin.push.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.igexin.push.core.PushConfig;

/** What the client reports about the device, and whether its environment blocks the push service. */
public final class DeviceInfo {
    /**
     * Null means the check has not run yet. Volatile makes a stored result visible to other
     * threads.
     */
    private static volatile Boolean blocked;

    private DeviceInfo() {
    }

    /** True when the environment check failed: the scheduler sets no alarms and the socket no ack timers. */
    public static boolean isBlocked() {
        // The check runs on the first call, and its result is reused for the rest of the process.
        // Threads that arrive together before it is stored may each run it.
        if (blocked == null) {
            blocked = PushCheck.isEnvironmentBlocked();
        }
        return blocked;
    }

    public static String getIdentifier() {
        return PushConfig.deviceIdentifier;
    }

    public static String getModel() {
        // An empty string stands in for a missing model, so later concatenation never yields
        // "null".
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceId() {
        Context context = PushConfig.context;
        // Without a context in PushConfig there is no content resolver, so null is returned.
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImsi() {
        return null;
    }

    public static String getContextInfo(Context context) {
        // For example, this produces "com.example.app|30": the package name and the target SDK
        // level joined by "|".
        return context.getPackageName() + "|" + context.getApplicationInfo().targetSdkVersion;
    }

    public static String getSystemInfo() {
        // Yields manufacturer, model and SDK level joined by "|". The model goes through getModel,
        // so it is never null.
        return Build.MANUFACTURER + "|" + getModel() + "|" + Build.VERSION.SDK_INT;
    }

    /** Fills the device fields of the config that are still empty. */
    public static void collectInfo() {
        // Only null fields are filled, so a value set elsewhere is never overwritten.
        if (PushConfig.deviceModel == null) {
            PushConfig.deviceModel = getModel();
        }
        if (PushConfig.brand == null) {
            PushConfig.brand = Build.BRAND;
        }
    }

    public static String getNetworkInfo() {
        Context context = PushConfig.context;
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An empty string covers a missing context, a missing service and no active network alike.
        return info == null ? "" : info.getTypeName();
    }

    public static String getSimInfo() {
        Context context = PushConfig.context;
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state is the TelephonyManager constant in decimal; for example, SIM_STATE_READY
        // gives "5".
        return manager == null ? "" : String.valueOf(manager.getSimState());
    }
}
