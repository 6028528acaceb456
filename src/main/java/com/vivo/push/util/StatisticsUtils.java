package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.PushManager2;
import com.vivo.push.message.ExtrasMessage;

import java.util.HashMap;

/** Sends statistics events to the push service as ExtrasMessages, as the handlers do inline. */
public final class StatisticsUtils {
    private StatisticsUtils() {
    }

    public static void reportEvent(long code, HashMap<String, String> extras) {
        ExtrasMessage message = new ExtrasMessage(code);
        message.setExtras(extras);
        PushManager2.getInstance().sendCommand(message);
    }

    /** An event about the message with that id, with the app's id. */
    public static void reportMessageEvent(Context context, long msgId, long code) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("message_id", String.valueOf(msgId));
        String appId = AppUtils.getAppId(context, context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            extras.put("app_id", appId);
        }
        reportEvent(code, extras);
    }
}
