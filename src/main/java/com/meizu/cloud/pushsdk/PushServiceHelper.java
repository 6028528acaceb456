package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Bookkeeping around requests handed to the push-service app. */
public class PushServiceHelper {

    public static void onRequestSent(Context context) {
        DebugLogger.i("PushServiceHelper", "request sent to the push service for " + context.getPackageName());
    }
}
