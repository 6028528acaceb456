/*
 * Collects per-event usage statistics and sends them through AnalyticsReporter, gated by a system
 * property and the parsed report configuration. createReport must run first, because it stores the
 * application context and config that isReportDisabled, initGrs and fillReportFields read. It
 * stamps a start time only once reporting is enabled and GRS setup has succeeded. startReporting
 * opens a session and a periodic timer per event id, reportEvent accumulates counts and durations
 * and throttles sending per event id, and stopReporting flushes the reporter and tears the session
 * down. The timers and last-send times are static, so every instance shares them.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class AnalyticsManager {
    /**
     * Eagerly created instance returned by getInstance; the implicit public constructor still
     * allows other instances, which would share the static maps below.
     */
    public static volatile AnalyticsManager instance = new AnalyticsManager();
    public ReportConfig config;
    public Context context;
    public volatile boolean grsInited = false;
    public GrsBaseInfo grsInfo;
    /**
     * Keyed by event id; holds one periodic CleanupTask timer per id from startReporting until
     * stopReporting cancels it.
     */
    public static Map<String, Timer> timers = new HashMap<>();
    /**
     * Wall-clock time of the last sent report per event id, used by reportEvent to throttle;
     * stopReporting clears it for every id.
     */
    public static volatile Map<String, Long> lastReportTimes = new HashMap<>();
    /**
     * True until the first report after a session reset, letting that report bypass the one-second
     * throttle.
     */
    public volatile boolean firstReport = true;
    public String sessionId = null;
    /**
     * Per event id, running totals (count, failed count, summed duration in ms) built by
     * countEvent and read by fillStatistics; an id's entry is dropped after each sent report and
     * on startReporting.
     */
    public Map<String, Map<String, Long>> eventCounts = new HashMap<>();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * Context and config are stored before the checks because isReportDisabled reads config and
     * initGrs reads config.country.
     */
    public DeviceInfoSource createReport(Context ctx, Bundle config) {
        this.context = ctx.getApplicationContext();
        this.config = DeviceInfo.parseBundle(ctx, config);

        DeviceInfoSource analytics = new DeviceInfoSource();

        if (isReportDisabled()) {
            return analytics;
        }

        if (!initGrs(ctx)) {
            return analytics;
        }

        // The start time is set only when both checks pass; reportEvent ignores events whose start
        // time is null, so such an event is neither counted nor sent.
        analytics.setStartTime(String.valueOf(System.currentTimeMillis()));
        return analytics;
    }

    /**
     * Adds one occurrence to the event's running totals: count goes up by one, the failed count
     * goes up by one when the event is not countable, and the time since its start is added to the
     * summed duration. For example, an event started 1,200 ms ago on a record of count 2 and
     * duration 3,000 leaves count 3 and duration 4,200. getStartTime must parse as a long or this
     * throws.
     */
    public final void countEvent(DeviceInfoSource event) {
        String eventId = event.getEventId();
        Map<String, Long> stats = eventCounts.get(eventId);

        String durationKey = StringDecryptor.decrypt("").intern();
        String countKey = StringDecryptor.decrypt("").intern();

        if (stats == null) {
            stats = new HashMap<String, Long>();
            stats.put(countKey, 0L);
            stats.put(durationKey, 0L);
            eventCounts.put(eventId, stats);
        }

        Long currentCount = stats.get(countKey);
        if (currentCount == null) {
            currentCount = 0L;
        }
        stats.put(countKey, currentCount + 1);

        String failKey = StringDecryptor.decrypt("").intern();
        // The failed count is not seeded when a record is created, so it stays absent until the
        // first non-countable event and reads as zero until then.
        Long failCount = stats.get(failKey);
        if (failCount == null) {
            failCount = 0L;
        }
        if (!event.isCountable()) {
            stats.put(failKey, failCount + 1);
        }

        long eventStart = Long.parseLong(event.getStartTime());
        long elapsed = System.currentTimeMillis() - eventStart;

        Long totalDuration = stats.get(durationKey);
        if (totalDuration == null) {
            totalDuration = 0L;
        }
        stats.put(durationKey, totalDuration + elapsed);

        eventCounts.put(eventId, stats);
    }

    /**
     * Copies app identity from config and device details from DeviceInfo onto the event, with the
     * current session id and the duration in ms; config and context must already have been set by
     * createReport.
     */
    public final void fillReportFields(DeviceInfoSource analytics, long duration) {
        analytics.setDuration(String.valueOf(duration));
        analytics.setAppId(this.config.appId);
        analytics.setSdkVersion(this.config.sdkVersion);
        analytics.setPackageName(this.config.packageName);
        analytics.setAppVersion(this.config.appVersion);
        analytics.setOperatorCode(DeviceInfo.getOperatorCode(this.context));
        analytics.setDeviceModel(DeviceInfo.getDeviceModel());
        analytics.setSystemProperty(DeviceInfo.getSystemProperty());
        analytics.setOsVersion(DeviceInfo.getOsVersion());
        analytics.setBlankValue(DeviceInfo.getBlank());
        analytics.setUnknownValue(DeviceInfo.getUnknownValue());
        analytics.setCountry(this.config.country);
        analytics.setEmptyValue("");
        analytics.setSessionId(sessionId);
        analytics.setNetworkType(DeviceInfo.getNetworkType2(context));
    }

    public void startReporting(String eventId) {
        // The session id is created once per session and kept until stopReporting clears it, so
        // every report in between carries the same id.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }

        Object timerTmp = timers.get(eventId);
        if (timerTmp == null) {
            Timer newTimer = new Timer();
            // The first run is immediate and then repeats every 5,000 ms until stopReporting
            // cancels it; a second call for the same id keeps the existing timer.
            newTimer.schedule(new CleanupTask(), 0L, 5000L);
            timers.put(eventId, newTimer);

            String msg = StringDecryptor.decrypt("").intern() + newTimer
                    + StringDecryptor.decrypt("").intern() + eventId;
            MaskedLog.logInfo(StringDecryptor.decrypt("").intern(), msg);
        }

        // Discards totals left over from earlier activity so statistics for this id start from
        // zero.
        if (eventCounts.containsKey(eventId)) {
            eventCounts.remove(eventId);
        }
    }

    /**
     * Turns the running totals for eventId into report parameters: count, failed count, average
     * duration, report time and a formatted pass count; nothing is added when the id has no
     * totals.
     */
    public final void fillStatistics(String eventId, LinkedHashMap<String, String> params) {
        Map<String, Long> stats = eventCounts.get(eventId);
        if (stats != null) {
            String countKey = StringDecryptor.decrypt("").intern();
            Long countVal = stats.get(countKey);
            if (countVal == null) {
                countVal = 0L;
            }
            long count = countVal;
            params.put(countKey, String.valueOf(count));

            String failKey = StringDecryptor.decrypt("").intern();
            Long failCount = stats.get(failKey);
            if (failCount == null) {
                failCount = 0L;
            }
            params.put(failKey, String.valueOf(failCount));

            String durationKey = StringDecryptor.decrypt("").intern();
            Long duration = stats.get(durationKey);
            if (duration == null) {
                duration = 0L;
            }

            // Integer division, so a summed duration of 2,500 ms over 3 events gives 833; a zero
            // count yields 0 instead of dividing by zero.
            long avg = (count != 0L) ? (duration / count) : 0L;
            String avgValue = String.valueOf(avg);
            String avgKey = StringDecryptor.decrypt("").intern();
            params.put(avgKey, avgValue);

            String reportTime = String.valueOf(System.currentTimeMillis());
            String timeKey = StringDecryptor.decrypt("").intern();
            params.put(timeKey, reportTime);

            // Pass count is count minus failed count, e.g. 5 events with 2 failures gives 3.
            long passCount = count - failCount;
            String passPattern = StringDecryptor.decrypt("");
            String passValue = String.format(passPattern.intern(), String.valueOf(passCount));
            String passKey = StringDecryptor.decrypt("").intern();
            params.put(passKey, passValue);
        }
    }

    /**
     * If the system property matches neither of the two strings checked below, its value replaces
     * the fallback; otherwise the fallback is kept. A resulting value equal to the compare string
     * means reporting is on regardless of config; otherwise config.reportEnabled decides, and with
     * no config yet reporting counts as disabled.
     */
    public final boolean isReportDisabled() {
        String propertyMethod = StringDecryptor.decrypt("").intern();
        String propertyKey = StringDecryptor.decrypt("").intern();
        String propertyPath = StringDecryptor.decrypt("").intern();
        String value = StringDecryptor.decrypt("").intern();
        String property = SystemPropUtils.getProperty(propertyMethod, propertyKey, propertyPath, value);

        if (!StringDecryptor.decrypt("").intern().equalsIgnoreCase(property)
                && !StringDecryptor.decrypt("").intern().equalsIgnoreCase(property)) {
            value = property;
        }

        String debugMsg = StringDecryptor.decrypt("").intern() + value;
        String tag = StringDecryptor.decrypt("");
        MaskedLog.logError(tag.intern(), debugMsg);

        String compareResult = StringDecryptor.decrypt("");
        if (compareResult.intern().equalsIgnoreCase(value)) {
            return false;
        } else if (this.config != null) {
            String configMsg = StringDecryptor.decrypt("");
            MaskedLog.logError(tag.intern(),
                    MessageBuilder.begin(configMsg.intern()).append(this.config.reportEnabled).toString());
            return !this.config.reportEnabled;
        } else {
            String nullMsg = StringDecryptor.decrypt("");
            MaskedLog.logError(tag.intern(), nullMsg.intern());
            return true;
        }
    }

    /**
     * Returns true without doing anything when reporting is disabled or GRS is already set up,
     * which lets createReport go on. Otherwise it initialises GRS, looks up one upload URL and
     * hands it to AnalyticsReporter, returning that call's result, or false when no URL came back.
     */
    public final boolean initGrs(Context context) {
        if (isReportDisabled()) {
            return true;
        } else if (grsInited) {
            return true;
        } else {
            String tag = StringDecryptor.decrypt("").intern();
            String initMsg = StringDecryptor.decrypt("");
            MaskedLog.logError(tag, initMsg.intern());

            // GrsBaseInfo is built only once. The country is upper-cased with Locale.ENGLISH to
            // avoid locale-specific case rules, and it is applied only when it is non-empty and
            // differs from the string held in unknown.
            if (this.grsInfo == null) {
                this.grsInfo = new GrsBaseInfo();
                String country = this.config.country;
                String logMsg = StringDecryptor.decrypt("").intern() + country;
                MaskedLog.logInfo(tag, logMsg);

                String unknown = StringDecryptor.decrypt("");
                if (country != null && !country.isEmpty() && !unknown.intern().equals(country)) {
                    this.grsInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
                }
            }

            GrsApi.grsSdkInit(context, this.grsInfo);

            String serviceName = StringDecryptor.decrypt("").intern();
            String serviceTag = StringDecryptor.decrypt("");
            String grsUrl = GrsApi.synGetGrsUrl(serviceName, serviceTag.intern());

            String resultMsg = StringDecryptor.decrypt("").intern() + grsUrl
                    + StringDecryptor.decrypt("").intern() + serviceName;
            MaskedLog.logError(tag, resultMsg);

            // The flag is set before the URL is checked, so after an empty lookup later calls
            // return true through the grsInited branch and make no new lookup.
            this.grsInited = true;
            if (grsUrl != null && !grsUrl.isEmpty()) {
                List<String> urls = new ArrayList<>();
                urls.add(grsUrl);
                return AnalyticsReporter.instance.initialize(context, urls);
            } else {
                String errorMsg = StringDecryptor.decrypt("");
                MaskedLog.logError(tag,
                        MessageBuilder.begin(errorMsg.intern()).append(this.grsInfo.getSerCountry()).toString());
                return false;
            }
        }
    }

    /**
     * Counts each event that passes the checks, but sends a report only for the first event after
     * a session reset, or when more than 1,000 ms have passed since the last send for the same id.
     * For example, with a last send at 10,000 ms an event at 10,800 is only counted, while one at
     * 11,001 sends the totals of both. Any Exception is logged and swallowed rather than passed to
     * the caller.
     */
    public void reportEvent(DeviceInfoSource event) {
        String eventName = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();

        try {
            if (isReportDisabled()) {
                return;
            }

            if (event.getStartTime() == null) {
                return;
            }

            countEvent(event);
            long now = System.currentTimeMillis();
            String eventId = event.getEventId();

            if (lastReportTimes == null) {
                return;
            }

            Long lastTime = lastReportTimes.get(eventId);
            // A new id starts at time zero, so any current clock value passes the 1,000 ms test.
            if (lastTime == null) {
                lastTime = 0L;
                lastReportTimes.put(eventId, 0L);
            }

            if (firstReport || (now - lastTime > 1000L)) {
                long startTime = Long.parseLong(event.getStartTime());
                long duration = now - startTime;
                fillReportFields(event, duration);

                LinkedHashMap<String, String> params = DeviceInfo.toParamMap(event);
                fillStatistics(eventId, params);

                // The same parameters are sent twice, once with report type 1 and once with type
                // 0.
                AnalyticsReporter.instance.reportEvent(1, eventName, params);
                AnalyticsReporter.instance.reportEvent(0, eventName, params);

                firstReport = false;
                MaskedLog.logError(tag, params.toString());
                // Recording the send time and then dropping the totals means the next report
                // covers only events counted after this one.
                lastReportTimes.put(eventId, now);

                if (eventCounts.containsKey(eventId)) {
                    eventCounts.remove(eventId);
                }
            }
        } catch (Exception e) {
            Log.e(tag, StringDecryptor.decrypt("").intern());
        }
    }

    /**
     * Ends the session by clearing the session id, re-arming the first-report bypass and
     * forgetting last-send times for all ids, not only eventId. The reporter is flushed only when
     * a timer exists for eventId and reporting is enabled. The timer is then cancelled and
     * removed, so a later startReporting creates a new one.
     */
    public void stopReporting(String eventId) {
        if (sessionId != null) {
            sessionId = null;
        }
        firstReport = true;
        lastReportTimes.clear();

        Object timerTmp = timers.get(eventId);
        if (timerTmp != null) {
            boolean reportDisabled = isReportDisabled();
            if (!reportDisabled) {
                AnalyticsReporter.instance.flush();
            }

            Timer timer = (Timer) timerTmp;
            String msg = StringDecryptor.decrypt("").intern() + timer
                    + StringDecryptor.decrypt("").intern() + eventId;
            MaskedLog.logInfo(StringDecryptor.decrypt("").intern(), msg);

            timer.cancel();
            timers.remove(eventId);
        }
    }

    /**
     * Queries the services that handle a fixed intent action and inspects only the first match.
     * The result is true only when that service's package has FLAG_SYSTEM, config is set and
     * isReportDisabled returns true. A package lookup failure is logged and treated as not
     * installed.
     */
    public boolean isServiceInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        String action = StringDecryptor.decrypt("");
        Intent intent = new Intent(action.intern());

        List<ResolveInfo> services = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
        Pair<String, ResolveInfo> entry = null;
        int serviceCount = services.size();

        if (serviceCount != 0) {
            Iterator<ResolveInfo> iterator = services.iterator();
            if (iterator.hasNext()) {
                ResolveInfo next = iterator.next();
                entry = new Pair<String, ResolveInfo>(next.serviceInfo.applicationInfo.packageName, next);
            }
        }

        boolean isInstalled = false;
        String logTag = StringDecryptor.decrypt("").intern();

        if (entry != null) {
            String packageName = entry.first;
            try {
                ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                int flags = ApplicationInfo.FLAG_SYSTEM;
                if ((appInfo.flags & flags) != 0) {
                    isInstalled = true;
                }
            } catch (Exception e) {
                String warnMsg = StringDecryptor.decrypt("").intern() + e;
                MaskedLog.logWarn(logTag, warnMsg);
                isInstalled = false;
            }
        }

        if (isInstalled && config != null) {
            String configMsg = StringDecryptor.decrypt("");
            MaskedLog.logError(logTag,
                    MessageBuilder.begin(configMsg.intern()).append(config.reportEnabled).toString());
            return isReportDisabled();
        }
        return false;
    }
}
