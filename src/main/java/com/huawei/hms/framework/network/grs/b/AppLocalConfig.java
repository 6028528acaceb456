/*
 * Loads the app's local service config from the name set in GrsApp, or from a fixed default name
 * when none is set, and marks itself enabled only when that load returns 0. The three parse
 * overrides fill the inherited localConfig and countryConfigs fields and share one rule: 0 on
 * success, -1 on any missing or malformed part. GrsClient builds this first and falls back to
 * SdkLocalConfig when it stays disabled.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import com.huawei.hms.framework.network.grs.parser.LocalConfigBase;
import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLocalConfig extends LocalConfigBase {
    /**
     * The flag is kept in the inherited countryEnabled field; GrsClient passes true.
     */
    public AppLocalConfig(Context context, boolean countryCodeFilterEnabled) {
        this.countryEnabled = countryCodeFilterEnabled;
        String configFileName = GrsApp.getInstance().getAppConfigName();
        Logger.i(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern() + configFileName);
        // A null or empty name from GrsApp falls back to the fixed default name; this class passes
        // true as the last argument, where SdkLocalConfig passes false.
        int load_ret = loadLocal(TextUtils.isEmpty(configFileName) ? H44104b5d._se_v1("").intern() : configFileName,
                context,
                true);
        // Any other result leaves enabled as it was, and GrsClient then switches to
        // SdkLocalConfig.
        if (load_ret == 0)
            this.enabled = true;
    }

    /**
     * Parses the configuration content.
     *
     * @param rawResponse The original content.
     * @return Parse result: -1 if parsing failed, 0 if it succeeded.
     */
    @Override
    public int parseSource(String rawResponse) {
        String arrayKey = H44104b5d._se_v1("").intern();
        // A fresh response replaces any earlier one before parsing starts, so a failed parse
        // leaves an empty response rather than stale data.
        localConfig = new com.huawei.hms.framework.network.grs.local.model.GrsResponse();
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(rawResponse);
        }
        catch (JSONException ex) {
            Logger.w(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), ex);
            return -1;
        }
        // Take the first element of the configuration array
        JSONObject firstEntry = null;
        try {
            // Throws, and so returns -1, when the array is missing, is not an array, or is empty,
            // since index 0 must exist; only that first element is read.
            firstEntry = jsonResponse.getJSONArray(H44104b5d._se_v1("").intern()).getJSONObject(0);
        }
        catch (JSONException ex) {
            Logger.w(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), ex);
            return -1;
        }

        String value = "";
        try {
            value = firstEntry.getString(H44104b5d._se_v1("").intern());
            // The name is set before the later checks, so a -1 from them still leaves it on
            // localConfig.
            localConfig.setName(value);
        }
        catch (JSONException ex) {
            Logger.w(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), ex);
            return -1;
        }
        JSONArray mapArray = null;
        try {
            mapArray = firstEntry.getJSONArray(H44104b5d._se_v1("").intern());
            // A missing array throws and an empty one returns -1; either way the optional services
            // array below is not parsed.
            if (mapArray == null || mapArray.length() == 0) {
                return -1;
            }
            // The services array is optional: without it parsing still succeeds with only the name
            // set.
            if (firstEntry.has(arrayKey)) {
                parseServices(firstEntry.getJSONArray(arrayKey));
            }
        }
        catch (JSONException ex) {
            Logger.w(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), ex);
            return -1;
        }
        return 0;
    }

    /**
     * Parses the list of entries in the configuration.
     *
     * @param configResponse Configuration content.
     * @return Parse result: -1 if parsing failed, 0 if it succeeded.
     */
    @Override
    public int parseFallback(String configResponse) {
        String itemKey = H44104b5d._se_v1("").intern();
        String altListKey = H44104b5d._se_v1("").intern();
        String listKey = H44104b5d._se_v1("").intern();
        String TAG = H44104b5d._se_v1("").intern();
        // Each call starts a new list; entries added before a failure stay in it.
        countryConfigs = new ArrayList<com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry>(16);
        JSONArray mapList = null;
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(configResponse);
            // The first list key wins over the alternate; with neither, mapList stays null and the
            // method returns -1, while an empty list succeeds with no entries.
            if (jsonResponse.has(listKey)) {
                mapList = jsonResponse.getJSONArray(listKey);
            }
            else if (jsonResponse.has(altListKey)) {
                mapList = jsonResponse.getJSONArray(altListKey);
            }
            else {
                Logger.e(TAG, H44104b5d._se_v1("").intern());
            }
            if (mapList == null) {
                return -1;
            }
            else if (mapList.length() == 0) {
                return 0;
            }

            for (int i = 0; i < mapList.length(); i++) {
                JSONObject mapElement = mapList.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry entry =
                        new com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry();
                entry.setGroupName(mapElement.getString(H44104b5d._se_v1("").intern()));
                entry.setName(mapElement.getString(H44104b5d._se_v1("").intern()));
                entry.setDescription(mapElement.getString(H44104b5d._se_v1("").intern()));

                String altItemKey = H44104b5d._se_v1("").intern();
                JSONArray valueList = null;
                if (mapElement.has(itemKey)) {
                    valueList = mapElement.getJSONArray(itemKey);
                }
                else if (mapElement.has(altItemKey)) {
                    valueList = mapElement.getJSONArray(altItemKey);
                }

                else {
                    Logger.w(TAG, H44104b5d._se_v1("").intern());
                }
                Set<String> values = new HashSet<String>(16);
                // One element without a non-empty country list fails the whole parse: with three
                // elements where the second lacks it, countryConfigs keeps only the first and -1
                // is returned.
                if (valueList == null || valueList.length() == 0) {
                    return -1;
                }
                for (int s = 0; s < valueList.length(); s++) {
                    values.add((String) valueList.get(s));
                }
                entry.setSupportedCountries(values);
                countryConfigs.add(entry);
            }
        }
        catch (JSONException ex) {
            Logger.w(TAG, H44104b5d._se_v1("").intern(), ex);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseBody(String fallbackConfig) {
        return parseServiceJson(fallbackConfig);
    }
}
