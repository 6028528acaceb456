/*
 * Reads a bundled asset once, parses it as JSON and keeps the resulting ServerConfig in a static
 * field, so later calls return the same object. An empty asset returns null without setting the
 * field, so the next call reads the asset again.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.request.report.ServerConfig;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedConfigLoader {
    private static ServerConfig cachedConfig;

    private static final String tag = "";

    /**
     * Synchronized so that two first callers cannot both parse the asset and race on the shared
     * static field.
     */
    public static synchronized ServerConfig loadCachedConfig(Context context) {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String cachedConfigValue = AssetReader.
                readAsset(StringDecoder._se_v1("").intern(), context);
        if (TextUtils.isEmpty(cachedConfigValue)) {
            return null;
        }
        try {
            JSONObject allserviceObj = new JSONObject(cachedConfigValue);
            // getJSONObject and getJSONArray throw when a key is absent or has the wrong type;
            // that lands in the catch below with the field still null, so null is returned.
            JSONObject cachedConfigObj = allserviceObj.
                    getJSONObject(StringDecoder._se_v1("").intern());
            JSONArray serviceListArr = cachedConfigObj.
                    getJSONArray(StringDecoder._se_v1("").intern());

            List<String> locationServicelist = null;
            // An empty array leaves the service list null rather than an empty list.
            if (serviceListArr != null && serviceListArr.length() > 0) {
                locationServicelist = new ArrayList<>();
                for (int index = 0; index < serviceListArr.length(); index++) {
                    locationServicelist.add(serviceListArr.get(index).toString());
                }
            }

            // The field is assigned before name, value and number are read, so a missing or
            // mistyped key among those leaves a partly filled object cached and returned.
            cachedConfig = new ServerConfig();
            cachedConfig.setServiceList(locationServicelist);

            cachedConfig.setName(
                    cachedConfigObj.
                            getString(StringDecoder._se_v1("").intern()));
            cachedConfig.setValue(
                    cachedConfigObj.
                            getString(StringDecoder._se_v1("").intern()));
            cachedConfig.
                    setNumber(cachedConfigObj.
                            getInt(StringDecoder._se_v1("").intern()));
        } catch (JSONException e) {
            Logger.w(
                    tag,
                    StringDecoder._se_v1("").intern(),
                    e);
        }
        return cachedConfig;
    }
}
