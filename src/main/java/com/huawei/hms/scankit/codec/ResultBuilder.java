/*
 * Assembles report objects from a loaded base payload and values looked up through
 * ScanInitializer, CacheAccess and AppContext. buildResult returns null when
 * ReportBuilder.loadConfig gives nothing. Otherwise it fills the payload with a signed record, a
 * typed event record, device info, extra data and the given items. All methods are static and keep
 * no state of their own.
 */
package com.huawei.hms.scankit.codec;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.List;
import java.util.Map;

public class ResultBuilder extends ReportBuilder {
    public static ReportPayload buildResult(List<CacheEntry> items, String reportType, String clientId, String lang, String appId) {
        Logger2.info(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        
        ReportPayload reportPayload = ReportBuilder.loadConfig();
        if (reportPayload == null) {
            return null;
        }
        
        // Arguments are passed by position: lang fills buildSignedRecord's appId, and appId fills
        // buildWifi's lang.
        reportPayload.setPayload(buildSignedRecord(AssetTextCache.instance.getDigest(), reportType, clientId, lang));
        reportPayload.setPayload(buildTyped(reportType, clientId));
        reportPayload.setDeviceInfo(buildWifi(clientId, reportType, appId));
        reportPayload.setExtraData(CacheAccess.getOwner(reportType, clientId));
        reportPayload.setItems(items);
        
        return reportPayload;
    }

    /**
     * Concatenates the app key, a signature looked up from the cache-expiry result and the current
     * millisecond time, then encodes the whole string. The same timestamp is stored as the summary
     * in decimal, so the summary and the encoded string always share one time value.
     */
    public static ExtendedRecord buildSignedRecord(String configData, String reportType, String clientId, String appId) {
        ExtendedRecord record = ReportBuilder.buildEvent(configData, reportType, clientId, appId);
        String signature = ScanInitializer.getInstance().lookup(CacheAccess.isExpired(reportType, clientId));
        long timestamp = System.currentTimeMillis();
        String combined = AppContext.getAppKey() + signature + timestamp;
        String encoded = ByteCodec.getInstance().encode(combined);
        
        record.setSummary(String.valueOf(timestamp));
        record.setExtra(encoded);
        
        return record;
    }

    /**
     * The identity pair is raw: its first element is cast to the app version and its second to the
     * package name. A non-String element throws ClassCastException.
     */
    public static ReportInfo buildWifi(String clientId, String reportType, String lang) {
        ReportInfo info = ReportBuilder.buildResponse(clientId, reportType, lang);
        
        Pair identity = ScanInitializer.getInstance().getIdentity(reportType, clientId);
        info.setAppVersion((String) identity.first);
        info.setPackageName((String) identity.second);
        info.setSessionId(SystemInfoUtils.getSessionId());
        info.setExtraInfo(ScanInitializer.getInstance().getExtraInfo(reportType, clientId));
        
        return info;
    }

    /**
     * Only one of location, summary or organizer is set from the event value, chosen by kind;
     * other kinds set none of them. A null kind throws NullPointerException at the switch.
     */
    public static EventRecord buildTyped(String reportType, String clientId) {
        EventRecord eventRecord = ReportBuilder.buildRequest(reportType, clientId);
        EventInfo eventInfo = ScanInitializer.getInstance().getEventInfo(reportType, clientId);
        
        eventRecord.setAppVersion(ScanInitializer.getInstance().lookup(CacheAccess.isExpired(reportType, clientId)));
        eventRecord.setStartTime(CacheAccess.getLabel(reportType, clientId));
        eventRecord.setPayloadOf(ScanInitializer.getInstance().getPayload(reportType, clientId));
        
        EventKind kind = eventInfo.getKind();
        switch (kind) {
            case LOCATION:
                eventRecord.setLocation(eventInfo.getValue());
                break;
            case SUMMARY:
                eventRecord.setSummary(eventInfo.getValue());
                break;
            case ORGANIZER:
                eventRecord.setOrganizer(eventInfo.getValue());
                break;
        }
        
        return eventRecord;
    }

    /**
     * Extra attributes are merged over the device-info map, so a shared key takes the extras'
     * value. Null extras return the base map unchanged.
     */
    public static Map<String, String> buildParams(String deviceInfo, String clientId, String appId) {
        Map<String, String> params = ReportBuilder.buildDeviceInfo(deviceInfo, appId);
        Map<String, String> extras = CacheAccess.getAttributes(deviceInfo, clientId);
        
        if (extras == null) {
            return params;
        }
        
        params.putAll(extras);
        return params;
    }
}
