/*
 * Loads the service config stored under a fixed name and parses its three parts into the inherited
 * fields: a header with name and version (parseSource), country groups (parseFallback, the same
 * entry shape parseCountryGroups reads per service), and a services object (parseBody) that
 * becomes RegionConfig entries keyed by service name. Each parse returns 0 on success and -1 on
 * failure, and GrsClient uses this class only when AppLocalConfig stayed disabled.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import com.huawei.hms.framework.network.grs.parser.LocalConfigBase;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkLocalConfig extends LocalConfigBase {
    /**
     * The flag is stored as countryEnabled; when false, parseBody records service names but builds
     * no entries for them.
     */
    public SdkLocalConfig(Context context, boolean loadServices) {
        this.countryEnabled = loadServices;
        // Unlike AppLocalConfig, the name here is fixed and false is passed as the last argument;
        // enabled is set only on a 0 result.
        if (loadLocal(StringDecryptor._se_v1("").intern(), context, false) == 0) {
            this.enabled = true;
        }
    }

    @Override
    public int parseSource(String str) {
        // A fresh response replaces any earlier one even if the parse then fails.
        this.localConfig = new com.huawei.hms.framework.network.grs.local.model.GrsResponse();
        try {
            JSONObject root = new JSONObject(str);
            String configKey = StringDecryptor._se_v1("").intern();
            try {
                // Each nested step reads one required field, and a missing or mistyped field at
                // any level logs and returns -1 before anything is set.
                JSONObject config = root.getJSONObject(configKey);
                String stringKey = StringDecryptor._se_v1("").intern();
                try {
                    String value = config.getString(stringKey);
                    String longKey = StringDecryptor._se_v1("").intern();
                    try {
                        long number = config.getLong(longKey);
                        String arrayKey = StringDecryptor._se_v1("").intern();
                        try {
                            JSONArray array = config.getJSONArray(arrayKey);
                            // Name and version are set only after all four reads succeed, so a -1
                            // from the empty-array check below still leaves them set.
                            this.localConfig.setName(value);
                            this.localConfig.setVersion(number);
                            if (array == null || array.length() == 0) {
                                return -1;
                            }
                            return 0;
                        } catch (JSONException e) {
                            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
                            return -1;
                        }
                    } catch (JSONException e) {
                        Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
                        return -1;
                    }
                } catch (JSONException e) {
                    Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
                    return -1;
                }
            } catch (JSONException e) {
                Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
    }

    /**
     * Builds one LocalServiceEntry per key of object, the key becoming the group name; every
     * failure gives an empty list rather than -1, so a bad group object and an absent one look the
     * same to the caller.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry> parseCountryGroups(JSONArray array, JSONObject object) {
        String arrayKey = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        // A null or empty object yields an empty, not null, list.
        if (object == null || object.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry> entries = new ArrayList<>(16);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry entry = new com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry();
                entry.setGroupName(name);
                JSONObject entryJson = object.getJSONObject(name);
                // Name and description are required; a missing one throws and the whole result
                // becomes an empty list.
                entry.setName(entryJson.getString(StringDecryptor._se_v1("").intern()));
                entry.setDescription(entryJson.getString(StringDecryptor._se_v1("").intern()));
                JSONArray values = null;
                boolean hasArray = entryJson.has(arrayKey);
                String fallbackArrayKey = StringDecryptor._se_v1("").intern();
                // The primary country key is read first, then the fallback one; with neither,
                // values stays null.
                if (hasArray) {
                    values = entryJson.getJSONArray(arrayKey);
                } else if (entryJson.has(fallbackArrayKey)) {
                    values = entryJson.getJSONArray(fallbackArrayKey);
                } else {
                    Logger.w(tag, StringDecryptor._se_v1("").intern());
                }
                Set<String> set = new HashSet<>(16);
                // One entry without countries discards the entries already built and returns an
                // empty list.
                if (values == null || values.length() == 0) {
                    return new ArrayList<>();
                }
                for (int i = 0; i < values.length(); i++) {
                    set.add((String) values.get(i));
                }
                entry.setSupportedCountries(set);
                entries.add(entry);
            }
            return entries;
        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), e);
            return new ArrayList<>();
        }
    }

    @Override
    public int parseFallback(String str) {
        String arrayKey = StringDecryptor._se_v1("").intern();
        String objectKey = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        // Each call starts a new countryConfigs list.
        this.countryConfigs = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(str);
            boolean hasObject = root.has(objectKey);
            String fallbackObjectKey = StringDecryptor._se_v1("").intern();
            JSONObject services;
            // The primary object key wins over the fallback; with neither the method returns -1,
            // while an empty object succeeds with no groups.
            if (hasObject) {
                services = root.getJSONObject(objectKey);
            } else if (root.has(fallbackObjectKey)) {
                services = root.getJSONObject(fallbackObjectKey);
            } else {
                Logger.e(tag, StringDecryptor._se_v1("").intern());
                services = null;
            }
            if (services == null) {
                return -1;
            }
            if (services.length() == 0) {
                return 0;
            }
            Iterator<String> keys = services.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry entry = new com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry();
                entry.setGroupName(name);
                JSONObject entryJson = services.getJSONObject(name);
                // Every group needs name and description strings; a missing one ends the parse
                // with -1.
                entry.setName(entryJson.getString(StringDecryptor._se_v1("").intern()));
                entry.setDescription(entryJson.getString(StringDecryptor._se_v1("").intern()));
                boolean hasArray = entryJson.has(arrayKey);
                String fallbackArrayKey = StringDecryptor._se_v1("").intern();
                JSONArray values;
                if (hasArray) {
                    values = entryJson.getJSONArray(arrayKey);
                } else if (entryJson.has(fallbackArrayKey)) {
                    values = entryJson.getJSONArray(fallbackArrayKey);
                } else {
                    Logger.w(tag, StringDecryptor._se_v1("").intern());
                    values = null;
                }
                Set<String> set = new HashSet<>(16);
                // A group without a non-empty country array ends the parse with -1, leaving the
                // groups added before it in countryConfigs: with three groups where the second
                // visited lacks them, only the first remains.
                if (values == null || values.length() == 0) {
                    return -1;
                }
                for (int i = 0; i < values.length(); i++) {
                    set.add((String) values.get(i));
                }
                entry.setSupportedCountries(set);
                this.countryConfigs.add(entry);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override
    public int parseBody(String str) {
        // Reads the services object and turns each service into a RegionConfig of endpoints and
        // country groups, stored on localConfig under the service name; a JSON error returns -1
        // but keeps the services already stored.
        String nameKey = StringDecryptor._se_v1("").intern();
        String fallbackServicesKey = StringDecryptor._se_v1("").intern();
        String servicesKey = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        try {
            JSONObject root = new JSONObject(str);
            // The services object is required; without it nothing is parsed and -1 is returned.
            JSONObject services = root.getJSONObject(StringDecryptor._se_v1("").intern());
            Iterator<String> keys = services.keys();
            while (keys.hasNext()) {
                String serviceName = keys.next();
                com.huawei.hms.framework.network.grs.local.model.RegionConfig service = new com.huawei.hms.framework.network.grs.local.model.RegionConfig();
                service.setServiceName(serviceName);
                // each service is only taken once, and only parsed when enabled
                if (this.serviceNames.contains(serviceName)) {
                    continue;
                }
                this.serviceNames.add(serviceName);
                // The name is already recorded at this point, so a disabled instance still blocks
                // later parses of it.
                if (!this.countryEnabled) {
                    continue;
                }
                JSONObject serviceJson = services.getJSONObject(serviceName);
                // The policy string and endpoints array are required for every service.
                service.setCountryPolicy(serviceJson.getString(StringDecryptor._se_v1("").intern()));
                JSONArray endpoints = serviceJson.getJSONArray(StringDecryptor._se_v1("").intern());
                for (int i = 0; i < endpoints.length(); i++) {
                    JSONObject endpointJson = (JSONObject) endpoints.get(i);
                    com.huawei.hms.framework.network.grs.local.model.EndpointInfo endpoint = new com.huawei.hms.framework.network.grs.local.model.EndpointInfo();
                    boolean hasName = endpointJson.has(nameKey);
                    String fallbackNameKey = StringDecryptor._se_v1("").intern();
                    String name;
                    if (hasName) {
                        name = endpointJson.getString(nameKey);
                    } else if (endpointJson.has(fallbackNameKey)) {
                        name = endpointJson.getString(fallbackNameKey);
                    } else {
                        Logger.v(tag, StringDecryptor._se_v1("").intern());
                        // An endpoint with neither name key gets a fixed default name.
                        name = StringDecryptor._se_v1("").intern();
                    }
                    endpoint.setGroupName(name);
                    // Every value of the endpoint's parameter object is read with getString and
                    // kept in a string map.
                    JSONObject valuesJson = endpointJson.getJSONObject(StringDecryptor._se_v1("").intern());
                    HashMap<String, String> map = new HashMap<>(16);
                    Iterator<String> valueKeys = valuesJson.keys();
                    while (valueKeys.hasNext()) {
                        String key = valueKeys.next();
                        map.put(key, valuesJson.getString(key));
                    }
                    endpoint.setParams(map);
                    // Endpoints are filed under their group name.
                    service.putEndpoint(endpoint.getGroupName(), endpoint);
                }
                List<com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry> list = null;
                // Country groups come from the primary key, else the fallback; with neither, list
                // stays null and the service gets null groups, while a bad group object gives an
                // empty list.
                if (serviceJson.has(servicesKey)) {
                    list = parseCountryGroups(null, serviceJson.getJSONObject(servicesKey));
                } else if (serviceJson.has(fallbackServicesKey)) {
                    list = parseCountryGroups(null, serviceJson.getJSONObject(fallbackServicesKey));
                } else {
                    Logger.v(tag, StringDecryptor._se_v1("").intern());
                }
                service.setCountryGroups(list);
                // localConfig is created here if parseSource has not set one.
                if (this.localConfig == null) {
                    this.localConfig = new com.huawei.hms.framework.network.grs.local.model.GrsResponse();
                }
                this.localConfig.putService(serviceName, service);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
    }
}
