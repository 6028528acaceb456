/*
 * Decides whether to upload or cache a batch of events for one app, package and extra value.
 * `report()` first resolves an endpoint with `resolveValue`, optionally writes the events to a
 * preferences store through `saveToCache`, then builds a `ReportRequest` through `ResultBuilder`.
 * A request is serialized and deflated by `encodeBody`, and the bytes go to an `UploadTask` on the
 * work executor. A null request instead queues a `CacheEventsTask` on the callback executor. The
 * fields are public, are set only by the constructor, and the same `events` list is passed to
 * whichever task is created.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.p.ReportKeys;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    public String appId;
    public String extra;
    public String packageName;
    public List<CacheEntry> events;
    public String sdkVersion;

    public EventReporter(String appId, String packageName, String sdkVersion,List<CacheEntry> dataList,String extra) {
        this.appId = appId;
        this.packageName = packageName;
        this.sdkVersion = sdkVersion;
        this.events = dataList;
        this.extra = extra;
    }

    /**
     * Looks up a stored value for the key pair and substitutes it into one of three fixed strings,
     * chosen by comparing key2 against three constants. An empty lookup or an unmatched key2 both
     * return an empty string, which `report` treats as having no endpoint.
     */
    private String resolveValue(String key1, String key2) {
        String value = CacheAccess.getVersion(key1, key2);

        if (TextUtils.isEmpty(value)) {
            Logger2.logFormat(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), new Object[]{key1, key2});
            return "";
        }

        if (StringDecryptor.decrypt("").intern().equals(key2)) {
            return StringDecryptor.decrypt("").intern().replace(StringDecryptor.decrypt("").intern(), value);
        } else if (StringDecryptor.decrypt("").intern().equals(key2)) {
            return StringDecryptor.decrypt("").intern().replace(StringDecryptor.decrypt("").intern(), value);
        } else if (StringDecryptor.decrypt("").intern().equals(key2)) {
            return StringDecryptor.decrypt("").intern().replace(StringDecryptor.decrypt("").intern(), value);
        }

        return "";
    }

    /**
     * Every failure path returns an empty array after logging: a null JSON object, a
     * `JSONException` or an unsupported charset name. `report` uses the array's zero length to
     * skip the upload.
     */
    private byte[] encodeBody(ReportRequest eventRequest) {
        String logTag = StringDecryptor.decrypt("").intern();
        try {
            JSONObject jsonObject = eventRequest.toJson();
            if (jsonObject != null) {
                String eventJson = jsonObject.toString();
                return IoUtils.deflate(eventJson.getBytes(StringDecryptor.decrypt("").intern()));
            }
            Logger2.error(logTag, StringDecryptor.decrypt("").intern());
            return new byte[0];
        } catch (JSONException e) {
            Logger2.error(logTag, StringDecryptor.decrypt("").intern());
            return new byte[0];
        } catch (UnsupportedEncodingException e) {
            Logger2.error(logTag, StringDecryptor.decrypt("").intern());
            return new byte[0];
        }
    }

    /**
     * An entry whose `toJson` throws is logged and skipped, so one bad entry does not drop the
     * rest of the batch. An empty list gives an empty array.
     */
    private JSONArray buildEventArray() {
        JSONArray eventArray = new JSONArray();
        for (CacheEntry entry : events) {
            JSONObject json;
            try {
                json = entry.toJson();
            } catch (JSONException e) {
                Logger2.info(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                continue;
            }
            eventArray.put(json);
        }
        return eventArray;
    }

    private void saveToCache() {
        String tag = StringDecryptor.decrypt("").intern();
        String prefsName = StringDecryptor.decrypt("").intern();

        // The limit is 5242880 bytes (5 MiB). When the check reports the store past it, the method
        // returns before building the array, so this batch is not persisted.
        if (ScanChecks.isFileOversized(AppContext.getContext(), prefsName, 5242880)) {
            Logger2.info(tag, StringDecryptor.decrypt("").intern());
            return;
        }

        JSONArray eventArray = buildEventArray();
        // The key joins appId, packageName and extra, so a later save for the same triple writes
        // under the same key.
        String cacheKey = ReportKeys.joinThreeParts(appId, packageName, extra);
        Logger2.info(tag, StringDecryptor.decrypt("").intern() + cacheKey);
        PreferenceHelper.putString(AppContext.getContext(), prefsName, cacheKey, eventArray.toString());
    }

    private ReportRequest buildRequest() {
        return ResultBuilder.buildResult(events, appId, packageName, extra, sdkVersion);
    }

    public void report() {
        String apiUrl = resolveValue(appId, packageName);
        String tag = StringDecryptor.decrypt("").intern();

        // An empty endpoint stops the report only when packageName differs from one constant. For
        // that constant, execution continues and later hands an empty URL to the upload task.
        if (TextUtils.isEmpty(apiUrl)) {
            if (!StringDecryptor.decrypt("").intern().equals(packageName)) {
                Logger2.error(tag, StringDecryptor.decrypt("").intern());
                return;
            }
        }

        // The preference write is skipped only when appId equals one of two constants. Otherwise
        // it runs before the request is built, whatever happens to the upload afterwards.
        if (!StringDecryptor.decrypt("").intern().equals(appId)
                && !StringDecryptor.decrypt("").intern().equals(appId)) {
            saveToCache();
        }

        ReportRequest request = buildRequest();
        if (request == null) {
            CacheEventsTask cacheTask = new CacheEventsTask(events, appId, extra, packageName);
            TaskExecutor.callbackExecutor.execute(cacheTask);
            return;
        }

        byte[] encodedBody = encodeBody(request);
        // An empty body means encoding failed. The events are then only logged, with no upload and
        // no `CacheEventsTask`.
        if (encodedBody.length != 0) {
            UploadTask task = new UploadTask(encodedBody, apiUrl, appId, packageName, extra, events);
            TaskExecutor.workExecutor.execute(task);
        } else {
            Logger2.error(tag, StringDecryptor.decrypt("").intern());
        }
    }

}
