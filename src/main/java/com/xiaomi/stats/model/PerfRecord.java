/*
 * Performance record whose JSON is the base fields plus status, count and byte total.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfRecord extends BaseRecord {
    public int status;
    /**
     * Both stay -1 until assigned; StatsManager.countPerfs adds count as it stands.
     */
    public long count = -1;
    public long totalBytes = -1;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }
            json.put(StringDecryptor.decrypt("").intern(), this.status);
            json.put(StringDecryptor.decrypt("").intern(), this.count);
            json.put(StringDecryptor.decrypt("").intern(), this.totalBytes);
            return json;
        } catch (JSONException e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // Through virtual dispatch the super call uses this class's toJson, so the perf fields
        // appear.
        return super.toJsonString();
    }
}
