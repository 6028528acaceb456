package com.huawei.hms.push.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.common.internal.ResponseErrorCode;

/**
 * Reports the end of a push API call to the analytics sink, which is the log here.
 */
public class PushBiUtil {
    public static void reportExit(Context context, String uri, ResponseErrorCode errorCode) {
        if (context == null) {
            return;
        }
        Log.i("PushBiUtil", context.getPackageName() + " " + uri + " exit " + errorCode.getErrorCode());
    }
}
