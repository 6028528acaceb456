/*
 * Collects item names for one request, together with a GrsBaseInfo and a Context, and serialises
 * them as a JSON object that holds one array under a fixed key. Callers add items, then call
 * toJson. If items were added, toJson uses them; if none were, it uses the service names that
 * LocalResponseParser reports for the app's package name and baseInfo. Both paths return an empty
 * string if the JSON cannot be built.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.parser.LocalResponseParser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestReporter {

    private Context context;

    private GrsBaseInfo baseInfo;

    /**
     * A HashSet drops duplicate items and keeps no order, so the JSON array does not follow the
     * order in which items were added.
     */
    private Set<String> items = new HashSet<String>();

    public RequestReporter(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void add(String item) {
        items.add(item);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    // Falls back to the configured item names when no items were added.
    public String toJson() {
        if (items.size() == 0) {
            return buildJsonFromSet();
        }
        return buildJsonFromItems();
    }

    /**
     * Returns the field itself, so a caller's changes to the set show up in later toJson calls.
     */
    public Set<String> getItems() {
        return items;
    }

    private String buildJsonFromSet() {
        Set<String> set = LocalResponseParser
            .getInstance(context.getPackageName(),
                baseInfo).getServiceNames();
        // With no configured service names there is nothing to report, so the method returns an
        // empty string rather than an object with an empty array.
        if (set.isEmpty()) {
            return "";
        }
        JSONObject packages = new JSONObject();
        JSONArray packageName = new JSONArray();
        for (String s : set) {
            packageName.put(s);
        }
        // Only put can throw here; on failure the method returns an empty string rather than
        // partial JSON.
        try {
            packages.put(StringDecryptor._se_v1("").intern(), packageName);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecryptor._se_v1("").intern(),
            StringDecryptor._se_v1("").intern(),
            packages.toString());
        return packages.toString();
    }

    private String buildJsonFromItems() {
        String tag = StringDecryptor._se_v1("").intern();
        Logger.v(tag, StringDecryptor._se_v1("").intern());
        JSONObject packages = new JSONObject();
        JSONArray packageName = new JSONArray();
        for (String s : items) {
            packageName.put(s);
        }
        try {
            packages.put(StringDecryptor._se_v1("").intern(), packageName);
        } catch (JSONException ex) {
            return "";
        }
        Logger.v(tag,
            StringDecryptor._se_v1("").intern(),
            packages.toString());
        return packages.toString();
    }
}
