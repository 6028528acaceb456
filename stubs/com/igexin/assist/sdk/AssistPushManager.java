/*
 * Stand-in: the bridge to the phone makers' own push services (the vendor push apps), which can't be had here.
 * It has no provider: turning push off or setting silent hours only records the request.
 */
package com.igexin.assist.sdk;

import android.content.Context;

public final class AssistPushManager {

    /** A phone maker's push service. */
    public interface PushProvider {
        boolean isSupport();

        String getBrandCode();
    }

    private static final AssistPushManager INSTANCE = new AssistPushManager();

    /** The maker's push service of this phone: none here. */
    public PushProvider pushProvider;
    public boolean turnedOff;
    public int silentBeginHour;
    public int silentDuration;

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public void turnOffPush(Context context) {
        turnedOff = true;
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
        silentBeginHour = beginHour;
        silentDuration = duration;
    }
}
