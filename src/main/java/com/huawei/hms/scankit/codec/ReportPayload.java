/*
 * Assembles an analytics upload as JSON. App info stays readable at the top level, while device
 * info, the event payload, extra data and the item list are nested, serialized, deflated and
 * encrypted with key into a single string field. toJson needs a non-empty item list and app info,
 * device info and payload all set. Each failure is logged and yields null, so callers must handle
 * null.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload implements JsonConvertible {
    public List<CacheEntry> items;
    public String key;
    public BaseInfo deviceInfo;
    public JsonConvertible payload;
    public AppInfoBlock appInfo;
    /**
     * Starts non-null, and setExtraData ignores null, so toJson always has a string to embed.
     */
    public String extraData = "";

    public ReportPayload(String key) {
        this.key = key;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        String extraDataKey = StringDecryptor._se_v1("").intern();
        String logTag = StringDecryptor._se_v1("").intern();
        if (items == null || items.size() == 0) {
            Logger2.log(logTag, StringDecryptor._se_v1("").intern());
            return null;
        }

        if (appInfo == null || deviceInfo == null || payload == null) {
            Logger2.log(logTag, StringDecryptor._se_v1("").intern());
            return null;
        }

        // A JSONException thrown by any part's toJson is not caught here and reaches the caller.
        JSONObject root = new JSONObject();
        JSONObject appInfoJson = appInfo.toJson();
        root.put(StringDecryptor._se_v1("").intern(), appInfoJson);
        JSONObject payloadRoot = new JSONObject();
        JSONObject objPayload = payload.toJson();

        JSONObject deviceInfoJson = deviceInfo.toJson();
        objPayload.put(StringDecryptor._se_v1("").intern(), deviceInfoJson);
        JSONObject extraDataObj;
        try {
            // Text that parses as a JSON object is nested as an object; anything else is stored as
            // the raw string.
            extraDataObj = new JSONObject(extraData);
            objPayload.put(extraDataKey, extraDataObj);
        } catch (JSONException e) {
            objPayload.put(extraDataKey, extraData);
        }

        payloadRoot.put(StringDecryptor._se_v1("").intern(), objPayload);

        JSONArray itemArray = new JSONArray();
        // Items whose JSON is null are logged and skipped, so the array can be shorter than the
        // item list.
        for (CacheEntry item : items) {
            JSONObject subItem = item.toJson();
            if (subItem != null) {
                itemArray.put(subItem);
            } else {
                Logger2.log(logTag, StringDecryptor._se_v1("").intern());
            }
        }

        payloadRoot.put(StringDecryptor._se_v1("").intern(), itemArray);

        try {
            String jsonString = payloadRoot.toString();
            // The serialized JSON is encoded with a named charset, compressed by IoUtils.deflate
            // and then encrypted with key; an unsupported charset name yields null.
            byte[] jsonBytes = jsonString.getBytes(StringDecryptor._se_v1("").intern());
            byte[] deflatedBytes = IoUtils.deflate(jsonBytes);

            ByteCodec byteCodec = ByteCodec.getInstance();
            String encryptedData = byteCodec.create(ByteCodec.CryptoSpec.spec).encrypt(key, deflatedBytes);

            // A null or empty cipher text counts as failure, and the whole payload is dropped.
            if (!TextUtils.isEmpty(encryptedData)) {
                root.put(StringDecryptor._se_v1("").intern(), encryptedData);
            } else {
                Logger2.log(logTag, StringDecryptor._se_v1("").intern());
                return null;
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.log(logTag, StringDecryptor._se_v1("").intern());
            return null;
        }

        return root;
    }

    public void setAppInfo(AppInfoBlock appInfoBlock) {
        appInfo = appInfoBlock;
    }

    public void setDeviceInfo(BaseInfo baseInfo) {
        deviceInfo = baseInfo;
    }

    public void setPayload(EventRecord eventRecord) {
        payload = eventRecord;
    }

    /** The signed header record, as the result builder hands it on: the same value as {@link #setAppInfo}. */
    public void setPayload(AppInfoBlock appInfoBlock) {
        setAppInfo(appInfoBlock);
    }

    public void setExtraData(String data) {
        if (data != null) {
            extraData = data;
        }
    }

    public void setItems(List<CacheEntry> item) {
        items = item;
    }
}
