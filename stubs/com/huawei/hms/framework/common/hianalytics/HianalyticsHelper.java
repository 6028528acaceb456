/*
 * Stand-in for the analytics service of the network framework, which can't be had: events go to a local sink, the
 * Android log under the tag TAG, one JSON line each.
 */
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public final class HianalyticsHelper {
    public static final String TAG = "AnalyticsSink";

    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = ExecutorsUtils.newCachedThreadPool("AnalyticsReport");

    private HianalyticsHelper() {
    }

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    /** Reports may go out without a user seed when there is a context to report from. */
    public boolean isEnableReportNoSeed(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        if (data == null) {
            return;
        }
        Logger.i(TAG, eventId + " " + new JSONObject(data));
    }
}
