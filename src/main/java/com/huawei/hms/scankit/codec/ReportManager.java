/*
 * A lazily created singleton that queues report tasks on TaskExecutor.callbackExecutor. start must
 * be called with a context first, because reportEvent returns early while context is null. start
 * also compares the app version with the one stored in preferences. reportThrottled limits each
 * namespace and product pair to one report per 30 seconds using timestamps held by CacheAccess.
 * enqueueReport can drop a report based on the current network type. reportEventWithData skips
 * both checks and queues a JSON task directly.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.p.ReportKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportManager {
    public static ReportManager instance;
    public static Map<String, Long> lastTimes = new HashMap<>();
    public Context context;

    /**
     * The stored version is read before it is overwritten, so the comparison uses the value from
     * the previous start. An empty old value is treated as a first run and sends nothing, while a
     * different value queues a report carrying the old version. When CacheGate is disabled,
     * preferences are not touched at all.
     */
    private void initialize(Context ctx) {
        String version = SystemInfoUtils.getVersionName(ctx);
        AppContext.setVersion(version);
        if (CacheGate.instance.isEnabled()) {
            // Store the current version and report when it differs from the stored one
            String prefsName = StringDecryptor.decrypt("").intern();
            String key = StringDecryptor.decrypt("").intern();
            String oldVersion = PreferenceHelper.getString(ctx, prefsName, key, "");
            PreferenceHelper.putString(ctx, prefsName, key, version);
            AppContext.setLastVersion(oldVersion);
            if (TextUtils.isEmpty(oldVersion)) {
                Logger2.info(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            } else if (!oldVersion.equals(version)) {
                Logger2.info(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                getInstance().enqueueReport("", StringDecryptor.decrypt("").intern(), oldVersion);
            }
        } else {
            Logger2.info(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        }
    }

    /**
     * The shared instance is created on the first call, under the ReportManager class lock.
     */
    public static synchronized ReportManager getInstance() {
        ReportManager reportManager;
        synchronized (ReportManager.class) {
            if (instance == null) {
                instance = new ReportManager();
            }
            reportManager = instance;
        }
        return reportManager;
    }

    public void start(Context ctx) {
        // This must precede initialize, which may call enqueueReport, and enqueueReport reads
        // this.context to get the network type.
        this.context = ctx;
        initialize(ctx);
        CacheRegistry.getInstance().getSettings().setSystemProperty(SystemInfoUtils.getSystemProperty());
    }

    public void reportEvent(String categoryName, int reportPhase) {
        if (this.context == null) {
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return;
        }
        Logger2.info(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        enqueueReport(categoryName, ReportKeys.indexToLabel(reportPhase), AppContext.getBundleId());
    }

    public void reportEventWithData(String eventId, int reportPhase, String categoryName, JSONObject payload) {
        long timestamp = System.currentTimeMillis();
        // For phase 2 only, the current time is replaced by the value ReportKeys.roundTripTime
        // derives from it. Every other phase is stamped with the plain current time.
        if (2 == reportPhase) {
            timestamp = ReportKeys.roundTripTime(StringDecryptor.decrypt("").intern(), timestamp);
        }
        JsonReportTask reportTask = new JsonReportTask(categoryName, payload, eventId, ReportKeys.indexToLabel(reportPhase), timestamp);
        TaskExecutor.callbackExecutor.execute(reportTask);
    }

    public void reportThrottled(String namespace, String productId) {
        if (CacheAccess.isAllowed(namespace, productId)) {
            long lastReport = CacheAccess.getTimestamp(namespace, productId);
            long now = System.currentTimeMillis();
            // Report again only after 30 seconds have passed
            if (now - lastReport > 30000) {
                Logger2.debug(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                CacheAccess.setTime(namespace, productId, now);
                enqueueReport(namespace, productId, AppContext.getBundleId());
                return;
            }
            Logger2.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return;
        }
        // A pair that CacheAccess does not allow is only logged and never queued.
        Logger2.info(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + namespace);
    }

    public void enqueueReport(String entityId, String networkInfo, String bundleId) {
        // The network check applies only when CacheAccess marks the pair active. Otherwise the
        // task is queued whatever the network is, and a null context reaches NetworkTypeUtil only
        // in the active case.
        if (CacheAccess.isActive(entityId, networkInfo)) {
            String networkType = NetworkTypeUtil.getNetworkType(this.context);
            if (!StringDecryptor.decrypt("").intern().equals(networkType)) {
                Logger2.info(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + networkType);
                return;
            }
        }
        ReportTask reportTask = new ReportTask(entityId, networkInfo, bundleId);
        TaskExecutor.callbackExecutor.execute(reportTask);
    }
}
