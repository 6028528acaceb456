/*
 * Builds and sends one analytics event describing a round of server responses. The event holds the
 * start time and network type, plus the fields of a main response: the first successful one, or
 * else the last one. Every other response is appended as JSON to the records array, which goes
 * into the event as one string field when non-empty. The run modifies both the caller's response
 * list and records array.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.ReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志上报任务
 */
final class ReportTask implements Runnable {
    final Context context;

    /**
     * Raw list of GrsResponse objects, shared with the caller; the run removes the main entry and
     * leaves the others in it.
     */
    final ArrayList responses;

    final long startTime;

    /**
     * May already hold entries from the caller; the remaining responses are appended to this same
     * array.
     */
    final JSONArray records;

    ReportTask(long startTime, Context context, ArrayList responses, JSONArray records) {
        this.startTime = startTime;
        this.context = context;
        this.responses = responses;
        this.records = records;
    }

    @Override
    public void run() {
        HianalyticsBaseData report = new ReportData();

        long requestStart = startTime;
        report.put(H44104b5d._se_v1("").intern(), requestStart);

        long networkType = NetworkUtil.getNetworkType(context);
        report.put(H44104b5d._se_v1("").intern(), networkType);

        boolean reportSuccess = false;
        // Removing the chosen response keeps it out of the records array below, so it is reported
        // only once.
        for (Iterator iterator = responses.iterator(); iterator.hasNext();) {
            GrsResponse response = (GrsResponse)iterator.next();
            if (response.isSuccess()) {
                report.put(ReportUtil.buildReportMap(response));
                iterator.remove();
                reportSuccess = true;
                break;
            }
        }

        // With no success, the last response becomes the main entry; e.g. three failed tries
        // report the third.
        if (!reportSuccess && responses.size() > 0) {
            GrsResponse response = (GrsResponse)responses.get(responses.size() - 1);
            report.put(ReportUtil.buildReportMap(response));
            responses.remove(response);
        }

        if (responses.size() > 0) {
            Iterator iterator = responses.iterator();
            while (iterator.hasNext()) {
                GrsResponse response = (GrsResponse)iterator.next();
                JSONObject json = new JSONObject(ReportUtil.buildReportMap(response));
                records.put(json);
            }
        }

        // The field is written only when records, including entries the caller supplied, is
        // non-empty.
        if (records.length() > 0) {
            String recordsJson = records.toString();
            report.put(H44104b5d._se_v1("").intern(), recordsJson);
        }

        // report.get() is read twice, once for the debug log and once for the event sent.
        JSONObject log = new JSONObject(report.get());
        Logger.d(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), new Object[]{log});
        HianalyticsHelper.getInstance().onEvent(report.get(), H44104b5d._se_v1("").intern());
    }
}
