/*
 * Reads cached entry lists from Android shared preferences, where each value is a JSON array
 * string stored under a key. load picks either one joined host/caller key or, for a matching
 * caller or an empty host, every whitelisted key. It reads two preference files this way and
 * merges the two results. Keys are filtered against the registry whitelist before parsing, and
 * parseInto turns each array element into a CacheEntry, skipping elements that fail to parse.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.p.ReportKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ConfigCacheLoader {
    /**
     * Returns null without a context; otherwise it reads every stored value, filters that map in
     * place and parses the strings that remain.
     */
    public static Map<String, List<CacheEntry>> loadAll(Context context, String prefsName) {
        if (context == null) {
            return null;
        }
        Map<String, ?> all = PreferenceHelper.getPrefs(context, prefsName).getAll();
        retainWhitelisted(all);
        return parseAll(all);
    }

    public static Map<String, List<CacheEntry>> load(Context context, String host, String caller) {
        // A caller equal to this value, like an empty host, makes the method load every
        // whitelisted key instead of a single one.
        boolean isDefaultCaller = StringDecryptor.decrypt("").intern().equals(caller);
        String firstPrefsName = StringDecryptor.decrypt("").intern();
        String secondPrefsName = StringDecryptor.decrypt("").intern();
        Map<String, List<CacheEntry>> secondEntries;
        Map<String, List<CacheEntry>> firstEntries;
        if (isDefaultCaller || TextUtils.isEmpty(host)) {
            Logger2.logInfo(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            secondEntries = loadAll(context, secondPrefsName);
            firstEntries = loadAll(context, firstPrefsName);
        } else {
            String key = ReportKeys.joinWithSeparator(host, caller);
            secondEntries = loadForKey(context, secondPrefsName, key);
            firstEntries = loadForKey(context, firstPrefsName, key);
        }
        // The second file's map is passed first, so for shared keys its lists receive the first
        // file's entries appended.
        return merge(secondEntries, firstEntries);
    }

    /**
     * Merges key by key: when one side is empty the other map itself is returned; otherwise the
     * result starts as a copy of moreEntries and each key of entries overwrites it. For entries
     * {a:[x]} and moreEntries {a:[y], b:[z]} the result is {a:[x, y], b:[z]}.
     */
    public static Map<String, List<CacheEntry>> merge(Map<String, List<CacheEntry>> entries, Map<String, List<CacheEntry>> moreEntries) {
        if (entries.size() == 0 && moreEntries.size() == 0) {
            return new HashMap<String, List<CacheEntry>>();
        }
        if (entries.size() == 0) {
            return moreEntries;
        }
        if (moreEntries.size() == 0) {
            return entries;
        }
        Map<String, List<CacheEntry>> result = new HashMap<String, List<CacheEntry>>(moreEntries);
        for (Map.Entry<String, List<CacheEntry>> entry : entries.entrySet()) {
            String key = entry.getKey();
            List<CacheEntry> list = entry.getValue();
            List<CacheEntry> other = moreEntries.get(key);
            if (other != null) {
                // This appends into the list owned by entries, so the caller's input map also
                // holds the combined list afterwards.
                list.addAll(other);
            }
            result.put(key, list);
        }
        return result;
    }

    public static Map<String, List<CacheEntry>> loadForKey(Context context, String prefsName, String key) {
        // A missing key yields the empty default, which parseInto treats as nothing stored, so the
        // returned map is then empty.
        String json = PreferenceHelper.getString(context, prefsName, key, "");
        Map<String, List<CacheEntry>> result = new HashMap<String, List<CacheEntry>>();
        parseInto(key, json, result);
        return result;
    }

    public static Map<String, List<CacheEntry>> parseAll(Map<String, ?> all) {
        Map<String, List<CacheEntry>> result = new HashMap<String, List<CacheEntry>>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            // Non-string preference values are skipped rather than parsed.
            if (val instanceof String) {
                parseInto(key, (String) val, result);
            }
        }
        return result;
    }

    /**
     * Adds key to out only when content is a non-empty JSON array; empty, unparsable or
     * zero-length content leaves out untouched.
     */
    public static void parseInto(String key, String content, Map<String, List<CacheEntry>> out) {
        String logTag = StringDecryptor.decrypt("").intern();
        List<CacheEntry> entries = new ArrayList<CacheEntry>();
        JSONArray array;
        try {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            array = new JSONArray(content);
        }
        catch (JSONException e) {
            Logger2.logError(logTag, StringDecryptor.decrypt("").intern());
            return;
        }
        if (array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            CacheEntry entry = new CacheEntry();
            try {
                // An element that is not a JSON object or fails CacheEntry parsing is logged and
                // dropped while the rest are kept, so the key can map to an empty list when every
                // element fails.
                entry.parseJson(array.getJSONObject(i));
                entries.add(entry);
            }
            catch (JSONException e) {
                Logger2.logError(logTag, StringDecryptor.decrypt("").intern());
            }
        }
        out.put(key, entries);
    }

    // Drops every entry whose key is not among the registered keys.
    public static void retainWhitelisted(Map<String, ?> map) {
        Iterator<?> iterator = map.entrySet().iterator();
        // The whitelist is widened through ReportKeys before comparison, so keys carrying its
        // added suffixes also survive.
        Set<String> expanded = ReportKeys.expandWithSuffixes(CacheRegistry.getInstance().getWhitelist());
        while (iterator.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
            if (!expanded.contains(entry.getKey())) {
                // Removal goes through the iterator so the map can be changed while it is being
                // walked.
                iterator.remove();
            }
        }
    }
}
