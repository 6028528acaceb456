/*
 * Static factories that fill report objects. loadConfig makes a payload from the shared asset
 * cache, and the request and response builders get their body text from ScanInitializer. Other
 * builders make an event record with the device id and a wrapped body, and a map of device and app
 * details. The class holds no state of its own and reads AppContext, Build and the singletons each
 * time it is called.
 */
package com.huawei.hms.scankit.codec;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class ReportBuilder {
    public static ReportPayload loadConfig() {
        String tag = StringDecryptor._se_v1("").intern();
        Logger2.info(tag, StringDecryptor._se_v1("").intern());
        // The cache is refreshed first. TextUtils.isEmpty treats a null digest like an empty one,
        // so either case returns null instead of a payload.
        AssetTextCache.INSTANCE.refresh();
        if (TextUtils.isEmpty(AssetTextCache.INSTANCE.getDigest())) {
            Logger2.warn(tag, StringDecryptor._se_v1("").intern());
            return null;
        } else {
            return new ReportPayload(AssetTextCache.INSTANCE.getKey());
        }
    }

    public static EventRecord buildRequest(String name, String value) {
        EventRecord request = new EventRecord();
        request.setBody(ScanInitializer.getInstance().getRequestText(name, value));
        return request;
    }

    public static ExtendedRecord buildEvent(String name, String first, String second, String value) {
        ExtendedRecord event = new ExtendedRecord();
        event.setEventId(name);
        event.setDeviceId(AppContext.getDeviceId());
        event.setCategory(first);
        event.setTimestamp(value);
        // The body is the second argument wrapped between a fixed prefix and a fixed suffix.
        StringBuffer buffer = new StringBuffer(StringDecryptor._se_v1("").intern());
        buffer.append(second).append(StringDecryptor._se_v1("").intern());
        event.setBody(buffer.toString());
        return event;
    }

    public static ReportInfo buildResponse(String appName, String value, String secondAppName) {
        ReportInfo response = new ReportInfo();
        response.setSdkVersion(AppContext.getSdkVersion());
        response.setPlatform(AppContext.getPlatform());
        // Mind the parameter order: the third parameter becomes the timestamp, and the body text
        // gets value before appName.
        response.setTimestamp(secondAppName);
        response.setBody(ScanInitializer.getInstance().getResponseText(value, appName));
        return response;
    }

    public static Map<String, String> buildDeviceInfo(String appName, String appId) {
        // The keys are fixed strings. HashMap accepts null values, so a null device id, device
        // type, app name or app id is stored as null.
        Map<String, String> info = new HashMap<>();
        String deviceId = AppContext.getDeviceId();
        info.put(StringDecryptor._se_v1("").intern(), deviceId);
        String deviceType = AppContext.getDeviceType();
        info.put(StringDecryptor._se_v1("").intern(), deviceType);
        info.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        info.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String model = Build.MODEL;
        info.put(StringDecryptor._se_v1("").intern(), model);
        info.put(StringDecryptor._se_v1("").intern(), appName);
        Object[] args = { appId };
        // appId is passed to the debug log before it is added to the map.
        Logger2.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), args);
        info.put(StringDecryptor._se_v1("").intern(), appId);
        return info;
    }
}
