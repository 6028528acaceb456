/*
 * Reads and writes push state in private SharedPreferences files named "pushsdk_" plus a name,
 * usually a package name. Most writers use apply, which updates the in-memory values at once and
 * writes to disk in the background, so a read right after a write already sees the new value.
 * removeNotifyId instead uses commit, which blocks and returns whether the disk write succeeded.
 * When nothing was stored, readers return an empty string, false or 0.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Push state kept per package in that package's own SharedPreferences file. */
public class AliasStore {

    private static final String PUSH_ID = "push_id";
    private static final String PUSH_ID_EXPIRE_TIME = "push_id_expire_time";
    private static final String ALIAS = "alias";
    private static final String NEED_UPGRADE = "need_upgrade";
    private static final String MESSAGE_COUNT = "message_count";
    private static final String TIMESTAMP = "timestamp";
    private static final String NOTIFICATION_MESSAGE_SWITCH = "notification_message_switch";
    private static final String THROUGH_MESSAGE_SWITCH = "through_message_switch";

    /**
     * For package com.example the file is pushsdk_com.example. getNotifyId and removeNotifyId pass
     * a tag here, so their file is "pushsdk_" plus that tag.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences("pushsdk_" + name, Context.MODE_PRIVATE);
    }

    public static void saveTimestamp(Context context, String packageName, long timestamp) {
        prefs(context, packageName).edit().putLong(TIMESTAMP, timestamp).apply();
    }

    public static void save(Context context, String packageName, int messageCount) {
        prefs(context, packageName).edit().putInt(MESSAGE_COUNT, messageCount).apply();
    }

    public static boolean isNeedUpgrade(Context context, String packageName) {
        return prefs(context, packageName).getBoolean(NEED_UPGRADE, false);
    }

    public static void setNeedUpgrade(Context context, String packageName, boolean needUpgrade) {
        prefs(context, packageName).edit().putBoolean(NEED_UPGRADE, needUpgrade).apply();
    }

    public static String getPushId(Context context, String packageName) {
        return prefs(context, packageName).getString(PUSH_ID, "");
    }

    public static void setPushId(Context context, String packageName, String pushId) {
        prefs(context, packageName).edit().putString(PUSH_ID, pushId).apply();
    }

    /**
     * Same as setPushId but with the push id before the package name. Both are Strings, so swapped
     * arguments still compile.
     */
    public static void savePushId(Context context, String pushId, String packageName) {
        setPushId(context, packageName, pushId);
    }

    /** Stores the registration's push id; an empty value clears it. */
    public static void putRegistrationValue(Context context, String pushId, String packageName) {
        // Stores whatever string it gets. An empty id therefore reads back exactly like one never
        // set, since getPushId also defaults to empty.
        setPushId(context, packageName, pushId);
    }

    /**
     * Takes expireTime before packageName and stores it as given, with no conversion to an
     * absolute time.
     */
    public static void savePushIdExpireTime(Context context, int expireTime, String packageName) {
        prefs(context, packageName).edit().putInt(PUSH_ID_EXPIRE_TIME, expireTime).apply();
    }

    public static void putAlias(Context context, String packageName, String alias) {
        prefs(context, packageName).edit().putString(ALIAS, alias).apply();
    }

    public static String getAlias(Context context, String packageName) {
        return prefs(context, packageName).getString(ALIAS, "");
    }

    /**
     * The notification and through-message switches sit under separate keys, so each can change
     * without the other.
     */
    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(NOTIFICATION_MESSAGE_SWITCH, on).apply();
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(THROUGH_MESSAGE_SWITCH, on).apply();
    }

    /**
     * Returns 0 when the key is absent, so an absent id and a stored 0 look the same.
     */
    public static int getNotifyId(Context context, String tag, String key) {
        return prefs(context, tag).getInt(key, 0);
    }

    public static boolean removeNotifyId(Context context, String tag, String key) {
        // commit writes synchronously on the calling thread and returns false when the write
        // fails.
        return prefs(context, tag).edit().remove(key).commit();
    }
}
