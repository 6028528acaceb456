/*
 * Merges two JSON texts, each holding a string array under the same key, into one JSON object
 * whose array is the set union of both.
 */
package com.huawei.hms.framework.network.grs.query;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListMerger {
    public static String merge(String pref, String sp) throws JSONException {
        // Identical inputs are returned as they are, without parsing; different inputs are parsed
        // and merged.
        return pref.equals(sp) ? pref : mergeJsonArrays(pref, sp);
    }

    private static String mergeJsonArrays(String preferredLocationServicelist, String spLocationServicelist)
            throws JSONException {
        // The HashSet drops duplicates but loses order: arrays [a, b] and [b, c] give one array
        // holding a, b and c in set iteration order.
        Set<String> mergedResult = new HashSet<>();
        String tmpLocationServiceValue = StringDecoder._se_v1("").intern();
        // An empty or null input is skipped; a non-empty input that lacks the key makes
        // getJSONArray throw JSONException to the caller.
        if (!TextUtils.isEmpty(preferredLocationServicelist)) {
            JSONArray servicelist = new JSONObject(preferredLocationServicelist).getJSONArray(tmpLocationServiceValue);
            for (int index = 0; index < servicelist.length(); index++) {
                mergedResult.add(servicelist.getString(index));
            }
        }
        if (!TextUtils.isEmpty(spLocationServicelist)) {
            JSONArray spServiceList = new JSONObject(spLocationServicelist).getJSONArray(tmpLocationServiceValue);
            for (int index = 0; index < spServiceList.length(); index++) {
                mergedResult.add(spServiceList.getString(index));
            }
        }
        // When neither input contributes anything, the result is an empty string rather than an
        // object with an empty array.
        if (mergedResult.isEmpty()) {
            return "";
        }
        JSONObject mergedJson = new JSONObject();
        JSONArray mergedArray = new JSONArray();
        for (String content : mergedResult) {
            mergedArray.put(content);
        }
        mergedJson.put(tmpLocationServiceValue, mergedArray);
        return mergedJson.toString();
    }
}
