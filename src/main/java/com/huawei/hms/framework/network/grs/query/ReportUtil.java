/*
 * Builds and submits analytics reports for config-server responses. submitReport checks its inputs
 * and whether reporting is enabled, then hands a ReportTask to the analytics report executor, so
 * the work runs off the caller's thread. buildReportMap turns one GrsResponse into a key-value map
 * of error data, host, the two stamps and the retry count.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportUtil {
    public static void submitReport(ArrayList<GrsResponse> responseList, long cardioStartTime, JSONArray assembleIssues,
        Context context) {
        // A null context, a null list or an empty list ends the call with nothing submitted.
        if (context == null || responseList == null || responseList.size() <= 0) {
            return;
        }
        // The call also stops here when the helper reports that reporting is disabled for this
        // context.
        if (!HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(cardioStartTime, context, responseList,
            assembleIssues));
    }

    static LinkedHashMap<String, String> buildReportMap(GrsResponse reportBase) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception reportError = reportBase.getException();
        String key = StringDecryptor._se_v1("").intern();
        String ERROR_CODE = StringDecryptor._se_v1("").intern();
        // When the response holds an exception, the error code, class name and anonymized message
        // all come from it. Otherwise the response's own code and message are used, and no
        // separate message entry is added.
        if (reportError != null) {
            linkedHashMapPack.put(ERROR_CODE, ExceptionCode.getErrorCodeFromException(reportError));
            linkedHashMapPack.put(key, reportError.getClass().getSimpleName());
            String fileReport = StringUtils.anonymizeMessage(reportError.getMessage());
            String value = StringDecryptor._se_v1("").intern();
            linkedHashMapPack.put(value, fileReport);
        } else {
            linkedHashMapPack.put(ERROR_CODE, reportBase.getErrorCode());
            linkedHashMapPack.put(key, reportBase.getErrorMessage());
        }
        String reportURL = StringDecryptor._se_v1("").intern();
        // Only the host part of the URL is reported. A malformed URL is logged and just leaves the
        // host entry out; the other entries are still added.
        try {
            URL urls = new URL(reportBase.getUrl());
            linkedHashMapPack.put(reportURL, urls.getHost());
        } catch (MalformedURLException malformedURLException) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(),
                malformedURLException);
        }
        // These are the wall-clock start and end stamps that the request tasks set through
        // setFetchTime and setMaxAge.
        long initialTime = reportBase.getFetchTime();
        String fetchTime = StringDecryptor._se_v1("").intern();
        linkedHashMapPack.put(fetchTime, initialTime);
        long delayTime1 = reportBase.getMaxAge();
        String delayTime = StringDecryptor._se_v1("").intern();
        linkedHashMapPack.put(delayTime, delayTime1);
        // The retry count is the task index that the request tasks store through setRetryCount.
        linkedHashMapPack.put("", reportBase.getRetryCount());
        return linkedHashMapPack.getAll();
    }
}
