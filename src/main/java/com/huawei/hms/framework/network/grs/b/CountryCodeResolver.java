/*
 * Turns a country-source setting into a country code: an empty setting gives null, either of two
 * fixed settings gives a fixed code, and any other is split into source names tried in order
 * against the countries held by GrsBaseInfo, the last kind of source querying the config server
 * through GrsQueryHandler.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsRequestContext;
import com.huawei.hms.framework.network.grs.query.GrsQueryHandler;

import java.util.Collections;
import java.util.Set;

/**
 * Resolves the country code.
 */
public class CountryCodeResolver {
    private static final String TAG = "";

    /**
     * Read-only view of the four source names; a listed name outside it is skipped.
     */
    public static final Set<String> COUNTRY_SOURCES =
            Collections.unmodifiableSet(new CountrySourceSet(16));

    public static String getCountryCode(Context context, GrsRequestContext requestContext, String countrySources, GrsBaseInfo grsParas, boolean isExemption) {
        if (TextUtils.isEmpty(countrySources)) {
            Logger.w(TAG, H44104b5d._se_v1("").intern());
            return null;
        }
        else if (H44104b5d._se_v1("").intern().equals(countrySources)
                || H44104b5d._se_v1("").intern().equals(countrySources)) {
            // These two settings skip all sources and always resolve to the same fixed code.
            Logger.v(TAG, H44104b5d._se_v1("").intern());
            return H44104b5d._se_v1("").intern();
        }
        else {
            return resolveCountryCode(context, requestContext, countrySources, grsParas, isExemption);
        }
    }

    private static String resolveCountryCode(Context context, GrsRequestContext requestContext, String countrySources, GrsBaseInfo grsParas, boolean isExemption) {
        String serCountry = grsParas.getSerCountry();
        String regCountry = grsParas.getRegCountry();
        String issueCountry = grsParas.getIssueCountry();
        String splitPrefix = H44104b5d._se_v1("").intern();
        // String.split treats the separator as a regular expression; each part is trimmed before
        // it is compared, so spaces around names are ignored.
        String[] keys = countrySources.split(splitPrefix);
        for (String key : keys) {
            if (CountryCodeResolver.COUNTRY_SOURCES.contains(key.trim())) {
                // A country equal to this value is not taken as a result
                String excludedCode = H44104b5d._se_v1("").intern();
                // Each of the first three sources yields its country only when that country is
                // non-empty and allowed; otherwise the loop moves on, so with two listed sources
                // and an empty first country the second decides.
                if (H44104b5d._se_v1("").intern().equals(key.trim())
                        && !TextUtils.isEmpty(serCountry) && !excludedCode.equals(serCountry)) {
                    Logger.i(TAG, H44104b5d._se_v1("").intern() + serCountry);
                    return serCountry;
                }
                else if (H44104b5d._se_v1("").intern().equals(key.trim())
                        && !TextUtils.isEmpty(regCountry) && !excludedCode.equals(regCountry)) {
                    Logger.i(TAG, H44104b5d._se_v1("").intern() + regCountry);
                    return regCountry;
                }
                else if (H44104b5d._se_v1("").intern().equals(key.trim())
                        && !TextUtils.isEmpty(issueCountry) && !excludedCode.equals(issueCountry)) {
                    Logger.i(TAG, H44104b5d._se_v1("").intern() + issueCountry);
                    return issueCountry;
                }
                else if (H44104b5d._se_v1("").intern().equals(key.trim())) {
                    // This source queries with empty parameters and returns the result as is, even
                    // when empty, without trying later names.
                    serCountry = new GrsQueryHandler(context, requestContext, new GrsBaseInfo()).query(isExemption);
                    Logger.i(TAG, H44104b5d._se_v1("").intern() + serCountry);
                    return serCountry;
                }
            }
        }
        // No listed source gave a country.
        return "";
    }
}
