/*
 * Common stats record fields and their JSON form; EventRecord and PerfRecord call this toJson
 * first and then add their own keys. The OS version and device id are captured when the object is
 * constructed, not when it is serialized.
 */
package com.xiaomi.stats.model;

import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    public int type;
    public int level;
    public String packageName;
    public String channel;
    public String eventName;
    /**
     * Release and incremental build strings joined by a separator, fixed at construction time.
     */
    private String osVersion = (Build.VERSION.RELEASE + StringDecryptor.decrypt("").intern() + Build.VERSION.INCREMENTAL);
    private String deviceId = DeviceUtils.getDeviceId();

    /**
     * Writes seven fields; on JSONException it logs and returns null, and both subclasses and
     * toJsonString check for that null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecryptor.decrypt("").intern(), this.type);
            json.put(StringDecryptor.decrypt("").intern(), this.level);
            json.put(StringDecryptor.decrypt("").intern(), this.eventName);
            json.put(StringDecryptor.decrypt("").intern(), this.osVersion);
            json.put(StringDecryptor.decrypt("").intern(), this.deviceId);
            json.put(StringDecryptor.decrypt("").intern(), this.packageName);
            json.put(StringDecryptor.decrypt("").intern(), this.channel);
            return json;
        } catch (JSONException e) {
            Logger.log(e);
            return null;
        }
    }

    public String toJsonString() {
        JSONObject json = toJson();
        // A failed build gives an empty string, so callers always get a String.
        return json == null ? "" : json.toString();
    }
}
