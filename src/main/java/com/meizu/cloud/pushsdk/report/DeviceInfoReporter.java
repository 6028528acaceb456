/*
 * Turns a fresh DeviceInfo into a Payload and sends it over HTTP. buildReport adds each non-empty
 * info map under its own key. reportAsync runs that build and the request on the shared
 * CoreExecutor, away from the caller's thread.
 */
package com.meizu.cloud.pushsdk.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.thread.CoreExecutor;
import com.meizu.cloud.pushsdk.core.payload.Payload;
import com.meizu.cloud.pushsdk.http.cache.HttpClient;

import java.util.Map;

public class DeviceInfoReporter {
    public static Payload buildReport(Context context) {
        Payload data = new Payload();
        DeviceInfo info = createDeviceInfo(context);
        Map<String, String> stringData = info.getStringInfo();
        Map<String, Object> objectData = info.getObjectInfo();
        Map<String, Object> extraData = info.getExtraInfo();
        // Empty maps are left out. With a null context only the build section can appear, and it
        // too is left out if every build field is empty.
        if (stringData.size() > 0) {
            data.add(StringDecryptor._se_v1("").intern(), stringData);
        }

        if (objectData.size() > 0) {
            data.add(StringDecryptor._se_v1("").intern(), objectData);
        }

        if (extraData.size() > 0) {
            data.add(StringDecryptor._se_v1("").intern(), extraData);
        }
        return data;
    }

    /**
     * Returns at once. The report is built and sent later on the executor thread, and no result or
     * error comes back to the caller.
     */
    public static void reportAsync(final Context context) {
        CoreExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Payload report = DeviceInfoReporter.buildReport(context);
                HttpClient httpClient = HttpClient.getInstance(context);
                // No metadata map is sent. The body is the Payload rendered through toString.
                Map<String, String> meta = null;
                String data = report.toString();
                httpClient.request(StringDecryptor._se_v1("").intern(), meta, data);
            }
        });
    }

    /**
     * Each call builds a new DeviceInfo, so the values reflect the device state at report time.
     */
    private static DeviceInfo createDeviceInfo(Context context) {
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        DeviceInfo info = builder.setContext(context).build();
        return info;
    }
}
