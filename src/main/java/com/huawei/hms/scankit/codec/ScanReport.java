/*
 * Collects one scan session's report. The constructor stamps infoMap with the formatted current
 * time, a random UUID and the action. recordScans and markStart fill the scan fields, and report
 * sends them through ReportSender. After a successful send the scan fields go back to their
 * defaults, so the next report starts fresh. Exceptions while reporting are logged and not
 * rethrown.
 */
package com.huawei.hms.scankit.codec;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.UUID;

public final class ScanReport extends AppInfoReport {
    /**
     * -1001 is the count reported when no scan results were recorded since the last reset.
     */
    private int scanCount = -1001;

    protected String scanType = defaultPrimaryName;

    protected String scanTypeForm = defaultSecondaryName;

    public ScanReport(Bundle bundle, String action) {
        super(bundle, DynamicModuleInitializer.getContext().getApplicationContext());
        this.infoMap.put(StringDecryptor._se_v1("").intern(), new UtcDateFormat(this, StringDecryptor
            ._se_v1("")
            .intern()).format(System.currentTimeMillis()));
        this.infoMap.put(StringDecryptor._se_v1("").intern(), UUID.randomUUID().toString());
        this.infoMap.put(StringDecryptor._se_v1("").intern(), action);
    }

    private void reset() {
        scanCount = -1001;
        scanType = defaultPrimaryName;
        scanTypeForm = defaultSecondaryName;
    }

    /**
     * A null array leaves all fields as they are. With several results, the count is the array
     * length, while type and form come from the last element. An empty array sets the count to 0
     * and keeps type and form.
     */
    public void recordScans(HmsScan[] scanResults) {
        if (scanResults != null) {
            scanCount = scanResults.length;
            for (HmsScanBase scanResult : scanResults) {
                scanType = getPrimaryName(scanResult.scanType);
                scanTypeForm = getSecondaryName(scanResult.scanTypeForm);
            }
        }
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void report() {
        String TAG = StringDecryptor._se_v1("").intern();

        try {
            // When isAccessRestricted returns false, nothing is sent and nothing is reset.
            if (isAccessRestricted()) {
                LinkedHashMap<String, String> parameters = new ScanReportMap(this);
                parameters.put(StringDecryptor._se_v1("").intern(), String.valueOf(scanCount));
                // Elapsed milliseconds since markStart set startTime.
                parameters.put(StringDecryptor._se_v1("").intern(), String.valueOf(System.currentTimeMillis() -
                        startTime));
                parameters.put(StringDecryptor._se_v1("").intern(), scanType);
                parameters.put(StringDecryptor._se_v1("").intern(), scanTypeForm);

                String event = StringDecryptor._se_v1("").intern();

                ReportSender.getInstance().send(event, parameters);

                // reset runs only after send returns, so if send throws, the recorded values are
                // kept for the next report.
                reset();
            }
        } catch (NullPointerException mNullPointerException) {
            LogUtil.error(TAG, StringDecryptor._se_v1("")
                .intern());
        } catch (Exception e) {
            LogUtil.error(TAG, StringDecryptor._se_v1("")
                .intern());
        }
    }

    public void setScanCount(int count) {
        this.scanCount = count;
    }
}
