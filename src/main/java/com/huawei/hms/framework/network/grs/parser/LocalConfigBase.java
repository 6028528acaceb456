/*
 * Loads a local service-routing configuration from the app's assets and answers lookups for
 * per-service parameter maps chosen by country. loadLocal first parses a named asset through
 * parseConfigContent, which runs the subclass hooks parseFallback, parseSource and parseBody in
 * that order. It then scans every asset whose name matches a pattern and feeds each one through
 * parseConfigFallback into loadCountries and parseServiceJson. Parsed services are stored in
 * localConfig, keyed by service name, and serviceNames records which names are already taken.
 * getServiceMap resolves a country code, maps it to a group name through the service's own country
 * groups or the shared countryDomains, and returns that group's endpoint parameters.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.EndpointInfo;
import com.huawei.hms.framework.network.grs.local.model.GrsResponse;
import com.huawei.hms.framework.network.grs.local.model.LocalServiceEntry;
import com.huawei.hms.framework.network.grs.local.model.RegionConfig;
import com.huawei.hms.framework.network.grs.b.CountryCodeResolver;
import com.huawei.hms.framework.network.grs.cache.GrsRequestContext;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocalConfigBase {

    /**
     * getServiceMap returns null while this is false; no code in this class assigns it.
     */
    protected boolean enabled = false;

    /**
     * When false, parseConfigContent skips parseFallback, parseConfigFallback skips loadCountries,
     * and parseServices records service names without building any RegionConfig.
     */
    protected boolean countryEnabled = false;

    /**
     * Filled by loadCountries and set to null by updateCountryDomains; a null or empty value lets
     * the next fallback asset load country groups again.
     */
    protected List<LocalServiceEntry> countryConfigs;

    /**
     * Maps a country code to a group name for services that declare no country groups of their
     * own; updateCountryDomains fills it.
     */
    protected Map<String, String> countryDomains = new ConcurrentHashMap<String, String>(16);

    /**
     * Created by parseServices when it stores its first service; getServiceMap treats null as
     * nothing loaded.
     */
    protected GrsResponse localConfig;

    /**
     * The first definition of a service name wins; parseServices skips any later object with a
     * name already in this set.
     */
    protected Set<String> serviceNames = new HashSet<String>(16);

    /**
     * Returns 0 if at least one matching asset parsed successfully, and -1 otherwise, including
     * when listing the asset root throws.
     */
    private int loadAssetConfig(Context context) {
        final String LOG_TAG = StringDecryptor._se_v1("").intern();
        String[] assetMenu;
        int isGrsLoaded;
        isGrsLoaded = -1;
        try {
            assetMenu = context.getAssets().list("");
        } catch (IOException e) {
            Logger.w(LOG_TAG, StringDecryptor._se_v1("").intern());
            return isGrsLoaded;
        }
        if (assetMenu != null && assetMenu.length > 0) {
            for (String assetName : assetMenu) {
                if (Pattern.matches(StringDecryptor._se_v1("").intern(), assetName)) {
                    // Every matching asset is parsed, even after one succeeds, so their services
                    // accumulate; a failure in one asset does not stop the others.
                    if (0 == parseConfigFallback(AssetReader.readAsset(assetName, context))) {
                        Logger.i(LOG_TAG, StringDecryptor._se_v1("").intern());
                        isGrsLoaded = 0;
                    }
                }
            }
        }
        return isGrsLoaded;
    }

    /**
     * Gives -1 for missing or empty content as well, because parseConfigContent rejects empty text
     * before running any hook.
     */
    private int parseConfigFile(String preFileName, Context context) {
        int isGrsLoaded;
        if (0 == parseConfigContent(AssetReader.readAsset(preFileName, context))) {
            Logger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            isGrsLoaded = 0;
        } else {
            isGrsLoaded = -1;
        }
        return isGrsLoaded;
    }

    /**
     * Builds a fresh map for each lookup, starting from one fixed default entry. For each group,
     * each of the issue, registration and service countries and the resolved serviceCountry is
     * mapped to the group's name when the group supports that code. Later groups overwrite earlier
     * ones: if group A supports {X} and group B supports {X, Y}, code X ends up mapped to B.
     */
    private Map<String, String> buildCountryMap(List<LocalServiceEntry> supportMapTmp,
            GrsBaseInfo grsBaseInfo, String serviceCountry) {
        final String LOG_TAG = StringDecryptor._se_v1("").intern();
        Map<String, String> supportMap = new ConcurrentHashMap<String, String>(16);
        supportMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());

        for (LocalServiceEntry buildEntry : supportMapTmp) {
            if (buildEntry.getSupportedCountries().contains(grsBaseInfo.getIssueCountry())) {
                supportMap.put(grsBaseInfo.getIssueCountry(), buildEntry.getGroupName());
            }
            if (buildEntry.getSupportedCountries().contains(grsBaseInfo.getRegCountry())) {
                supportMap.put(grsBaseInfo.getRegCountry(), buildEntry.getGroupName());
            }
            if (buildEntry.getSupportedCountries().contains(grsBaseInfo.getSerCountry())) {
                supportMap.put(grsBaseInfo.getSerCountry(), buildEntry.getGroupName());
            }
            if (buildEntry.getSupportedCountries().contains(serviceCountry)) {
                Logger.v(LOG_TAG, StringDecryptor._se_v1("").intern());
                supportMap.put(serviceCountry, buildEntry.getGroupName());
            }
        }
        return supportMap;
    }

    /**
     * Stops at the first hook that returns nonzero and passes that value back, so a failing
     * parseSource means parseBody never runs.
     */
    private int parseConfigContent(String configContent) {
        int isGrsBuildAndCacheOk;

        if (TextUtils.isEmpty(configContent)) {
            return -1;
        }
        if (countryEnabled) {
            isGrsBuildAndCacheOk = parseFallback(configContent);
            if (0 != isGrsBuildAndCacheOk) {
                return isGrsBuildAndCacheOk;
            }
        }
        isGrsBuildAndCacheOk = parseSource(configContent);
        if (0 != isGrsBuildAndCacheOk) {
            return isGrsBuildAndCacheOk;
        }
        isGrsBuildAndCacheOk = parseBody(configContent);
        return isGrsBuildAndCacheOk;
    }

    /**
     * Country groups load only while countryConfigs is null or empty, so the first asset that
     * supplies them fills the list; services are parsed for every asset. A loadCountries failure
     * returns before this asset's services are read.
     */
    private int parseConfigFallback(String configContent) {
        int isGrsBuildAndCacheOk;

        if (TextUtils.isEmpty(configContent)) {
            return -1;
        }
        // load country list
        if (countryEnabled) {
            if (null == countryConfigs || countryConfigs.isEmpty()) {
                isGrsBuildAndCacheOk = loadCountries(configContent);
                if (0 != isGrsBuildAndCacheOk) {
                    return isGrsBuildAndCacheOk;
                }
            }
        }

        isGrsBuildAndCacheOk = parseServiceJson(configContent);
        return isGrsBuildAndCacheOk;
    }

    /**
     * Each hook returns 0 for success; any other value aborts parseConfigContent and is returned
     * from it.
     */
    public abstract int parseFallback(String content);

    public abstract int parseSource(String content);

    public abstract int parseBody(String content);

    /**
     * Returns -1 only when the named asset fails and needFallback is true, and in that case skips
     * the asset scan. In every other case the scan runs and 0 is returned, whatever the scan's
     * result.
     */
    protected int loadLocal(String preFileName, Context context, boolean needFallback) {
        if (-1 == parseConfigFile(preFileName, context) && needFallback) {
            return -1;
        }
        loadAssetConfig(context);
        return 0;
    }

    public GrsResponse getLocalConfig() {
        return localConfig;
    }

    /**
     * Returns null when getServiceMap yields no map or when the map lacks propName.
     */
    public String getConfigValue(Context context, GrsRequestContext params, GrsBaseInfo info,
            String serviceName, String propName, boolean needLog) {
        Map<String, String> bundles = getServiceMap(context, params, info, serviceName, needLog);
        if (null == bundles) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), serviceName);
            return null;
        }
        return bundles.get(propName);
    }

    /**
     * Each group object must carry three string fields, otherwise the JSONException handler
     * returns an empty list. If any one group has no country list or an empty one, the whole
     * result is an empty list, and groups already parsed are discarded.
     */
    public List<LocalServiceEntry> parseCountries(JSONArray countryArray) {
        final String COUNTRIES_KEY = StringDecryptor._se_v1("").intern();
        final String LOG_TAG = StringDecryptor._se_v1("").intern();
        Set<String> mapCountry;
        List<LocalServiceEntry> country_maps;

        if (null == countryArray || countryArray.length() == 0) {
            return new ArrayList<LocalServiceEntry>();
        }

        try {
            country_maps = new ArrayList<LocalServiceEntry>(16);

            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject countries = countryArray.getJSONObject(i);
                LocalServiceEntry entry = new LocalServiceEntry();
                entry.setGroupName(countries.getString(StringDecryptor._se_v1("").intern()));
                entry.setName(countries.getString(StringDecryptor._se_v1("").intern()));
                entry.setDescription(countries.getString(StringDecryptor._se_v1("").intern()));
                JSONArray supportedCountries = null;
                final String FALLBACK_COUNTRIES_KEY = StringDecryptor._se_v1("").intern();
                if (countries.has(COUNTRIES_KEY)) {
                    supportedCountries = countries.getJSONArray(COUNTRIES_KEY);
                } else if (countries.has(FALLBACK_COUNTRIES_KEY)) {
                    supportedCountries = countries.getJSONArray(FALLBACK_COUNTRIES_KEY);
                } else {
                    Logger.w(LOG_TAG, StringDecryptor._se_v1("").intern());
                }
                mapCountry = new HashSet<String>(16);
                if (null == supportedCountries || 0 == supportedCountries.length()) {
                    return new ArrayList<LocalServiceEntry>();
                }
                for (int index = 0; index < supportedCountries.length(); index++) {
                    // Elements must be JSON strings; any other type throws ClassCastException,
                    // which the JSONException handler does not catch.
                    mapCountry.add((String) supportedCountries.get(index));
                }
                entry.setSupportedCountries(mapCountry);
                country_maps.add(entry);
            }
        } catch (JSONException e) {
            Logger.w(LOG_TAG, StringDecryptor._se_v1("").intern(), e);
            return new ArrayList<LocalServiceEntry>();
        }

        return country_maps;
    }

    /**
     * Returns null when the config is disabled, nothing has loaded, the service is unknown, no
     * country code resolves, or the chosen group has no endpoint. Otherwise returns the parameter
     * map of the matching endpoint.
     */
    public Map<String, String> getServiceMap(Context context, GrsRequestContext requestCtx,
            GrsBaseInfo grsBaseInfo, String serviceName, boolean needLog) {
        if (!enabled) {
            return null;
        }
        final String LOG_TAG = StringDecryptor._se_v1("").intern();
        if (null == this.localConfig) {
            Logger.w(LOG_TAG, StringDecryptor._se_v1("").intern());
            return null;
        }

        RegionConfig region = localConfig.getService(serviceName);

        if (region == null) {
            Logger.w(LOG_TAG, StringDecryptor._se_v1("").intern(), serviceName);
            return null;
        }

        // The country code is derived from the service's own country policy, so different services
        // can resolve different codes for the same grsBaseInfo.
        String serviceCountry = CountryCodeResolver.getCountryCode(context, requestCtx,
                region.getCountryPolicy(), grsBaseInfo, needLog);

        if (serviceCountry == null) {
            Logger.w(LOG_TAG, StringDecryptor._se_v1("").intern(), region.getCountryPolicy());
            return null;
        }
        List<LocalServiceEntry> supportMapTmp = region.getCountryGroups();

        Map<String, String> supportMap;

        // Services without their own groups depend on updateCountryDomains having run; until then
        // the shared map holds only its default entry.
        if (supportMapTmp == null || 0 == supportMapTmp.size()) {
            supportMap = countryDomains;
        } else {
            supportMap = buildCountryMap(supportMapTmp, grsBaseInfo, serviceCountry);
        }

        // The group name mapped to serviceCountry selects the endpoint, so a code that no group
        // claims falls through to whatever getEndpoint returns for a missing key.
        EndpointInfo tmp = region.getEndpoint(supportMap.get(serviceCountry));
        if (null == tmp) {
            return null;
        }

        return tmp.getParams();
    }

    /**
     * Adds the fixed default entry, then maps the issue, registration and service countries to the
     * group that supports each, with later groups overwriting earlier ones. Clearing
     * countryConfigs afterwards means a second call only re-adds the default and keeps the earlier
     * mappings, and it lets parseConfigFallback load country groups again.
     */
    public void updateCountryDomains(GrsBaseInfo grsBaseInfo) {
        countryDomains.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        if (countryConfigs != null && !countryConfigs.isEmpty()) {
            for (LocalServiceEntry grsDomainEntry : countryConfigs) {
                if (grsDomainEntry.getSupportedCountries().contains(grsBaseInfo.getIssueCountry())) {
                    countryDomains.put(grsBaseInfo.getIssueCountry(), grsDomainEntry.getGroupName());
                }
                if (grsDomainEntry.getSupportedCountries().contains(grsBaseInfo.getRegCountry())) {
                    countryDomains.put(grsBaseInfo.getRegCountry(), grsDomainEntry.getGroupName());
                }
                if (grsDomainEntry.getSupportedCountries().contains(grsBaseInfo.getSerCountry())) {
                    countryDomains.put(grsBaseInfo.getSerCountry(), grsDomainEntry.getGroupName());
                }
            }
            countryConfigs = null;
        }
    }

    /**
     * Returns the names of all services seen while parsing.
     *
     * @return the service names
     */
    public Set<String> getServiceNames() {
        return serviceNames;
    }

    /**
     * Any missing required key throws JSONException to the caller, while services stored before
     * that point remain.
     */
    protected void parseServices(JSONArray servicesArray)
            throws JSONException {
        if (null == servicesArray || servicesArray.length() == 0) {
            return;
        }
        final String COUNTRY_POLICY_KEY = StringDecryptor._se_v1("").intern();
        final String FALLBACK_GROUP_NAME_KEY = StringDecryptor._se_v1("").intern();
        final String GROUP_NAME_KEY = StringDecryptor._se_v1("").intern();
        final String SERVICE_NAME_KEY = StringDecryptor._se_v1("").intern();
        final String ENDPOINTS_KEY = StringDecryptor._se_v1("").intern();
        final String PARAMS_KEY = StringDecryptor._se_v1("").intern();
        final String COUNTRIES_KEY = StringDecryptor._se_v1("").intern();
        final String FALLBACK_COUNTRIES_KEY = StringDecryptor._se_v1("").intern();
        final String LOG_TAG = StringDecryptor._se_v1("").intern();
        for (int j = 0; j < servicesArray.length(); j++) {
            JSONObject jsonObject = servicesArray.getJSONObject(j);
            RegionConfig region = new RegionConfig();
            String serviceName = jsonObject.getString(SERVICE_NAME_KEY);
            region.setServiceName(serviceName);
            // The name is claimed before the details are parsed, so if parsing then throws, the
            // name stays taken and no later asset can supply that service.
            if (serviceNames.contains(serviceName)) {
                continue;
            } else {
                serviceNames.add(serviceName);
                if (!countryEnabled) {
                    continue;
                }
            }
            region.setCountryPolicy(jsonObject.getString(COUNTRY_POLICY_KEY));

            JSONArray countryNodes = jsonObject.getJSONArray(ENDPOINTS_KEY);

            for (int n = 0; n < countryNodes.length(); n++) {
                JSONObject countryNode = (JSONObject) countryNodes.get(n);
                EndpointInfo endpoint = new EndpointInfo();
                // A fixed default group name is used when the node has neither group-name key.
                String name = StringDecryptor._se_v1("").intern();
                if (countryNode.has(GROUP_NAME_KEY)) {
                    name = countryNode.getString(GROUP_NAME_KEY);
                } else if (countryNode.has(FALLBACK_GROUP_NAME_KEY)) {
                    name = countryNode.getString(FALLBACK_GROUP_NAME_KEY);
                } else {
                    Logger.v(LOG_TAG, StringDecryptor._se_v1("").intern());
                }
                endpoint.setGroupName(name);
                JSONObject paramDataMap = countryNode.getJSONObject(PARAMS_KEY);
                Map<String, String> arrayParams = new HashMap<String, String>(16);
                // Every parameter is read with getString, so number and boolean values are stored
                // as their text form.
                Iterator<String> itr = paramDataMap.keys();
                while (itr.hasNext()) {
                    String keyName = itr.next();
                    arrayParams.put(keyName, paramDataMap.getString(keyName));
                }
                endpoint.setParams(arrayParams);
                region.putEndpoint(endpoint.getGroupName(), endpoint);
            }
            List<LocalServiceEntry> countryArray = null;
            if (jsonObject.has(COUNTRIES_KEY)) {
                countryArray = parseCountries(jsonObject
                        .getJSONArray(COUNTRIES_KEY));
            } else if (jsonObject.has(FALLBACK_COUNTRIES_KEY)) {
                countryArray = parseCountries(jsonObject
                        .getJSONArray(FALLBACK_COUNTRIES_KEY));
            } else {
                Logger.i(LOG_TAG, StringDecryptor._se_v1("")
                        .intern());
            }
            // The value may be null when neither countries key exists; getServiceMap treats null
            // or empty as a signal to use countryDomains.
            region.setCountryGroups(countryArray);

            if (localConfig == null) {
                localConfig = new GrsResponse();
            }

            localConfig.putService(serviceName, region);
        }
    }

    /**
     * countryConfigs is replaced with a fresh list before parsing, so a failure leaves it empty
     * rather than holding the previous groups. Returns -1 for invalid JSON or when neither key is
     * present; an empty result from parseCountries still returns 0.
     */
    public int loadCountries(String configContent) {
        final String COUNTRIES_KEY = StringDecryptor._se_v1("").intern();
        final String LOG_TAG = StringDecryptor._se_v1("").intern();

        JSONArray appArray = null;
        countryConfigs = new ArrayList<LocalServiceEntry>(16);
        try {
            JSONObject jsonObj = new JSONObject(configContent);
            final String FALLBACK_COUNTRIES_KEY = StringDecryptor._se_v1("").intern();

            if (jsonObj.has(COUNTRIES_KEY)) {
                appArray = jsonObj
                        .getJSONArray(COUNTRIES_KEY);
            } else if (jsonObj.has(FALLBACK_COUNTRIES_KEY)) {
                appArray = jsonObj
                        .getJSONArray(FALLBACK_COUNTRIES_KEY);
            } else {
                Logger.e(LOG_TAG, StringDecryptor._se_v1("").intern());
            }
            if (null == appArray) {
                return -1;
            }
            countryConfigs.addAll(parseCountries(appArray));
        } catch (JSONException e) {
            Logger.w(LOG_TAG, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The services array must exist under a fixed key, otherwise the method returns -1; a
     * JSONException partway through still leaves the services already stored in localConfig.
     */
    public int parseServiceJson(String configContent) {
        try {
            JSONObject jsonObject = new JSONObject(configContent);
            parseServices(jsonObject.getJSONArray(StringDecryptor._se_v1("").intern()));
            return 0;
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
    }

}
