package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters a service-URL lookup is made for: the app and the countries it routes by.
 */
public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String regCountry;

    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * The parameters joined: as a query string ({@code name=value&...}), or as a cache key (the values joined by
     * {@code #}, led by the package name).
     *
     * @param encode whether the values of a query string are URL-encoded
     * @param asKey whether to give the cache key instead of a query string
     * @param appName the app name to put first, none if empty
     * @param context the app's context, for its package name
     */
    public String getGrsReqParamJoint(boolean encode, boolean asKey, String appName, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(appName)) {
            params.put("appName", appName);
        }
        params.put("ser_country", serCountry);
        params.put("reg_country", regCountry);
        params.put("issue_country", issueCountry);
        StringBuilder joint = new StringBuilder();
        if (asKey) {
            joint.append(context == null ? "" : context.getPackageName());
            for (String value : params.values()) {
                joint.append('#').append(value == null ? "" : value);
            }
            return joint.toString();
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (TextUtils.isEmpty(param.getValue())) {
                continue;
            }
            if (joint.length() > 0) {
                joint.append('&');
            }
            joint.append(param.getKey()).append('=').append(encode ? encode(param.getValue()) : param.getValue());
        }
        return joint.toString();
    }

    /** The key lookups for these parameters are cached and backed off under. */
    public String getGrsParasKey(boolean encode, boolean asKey, Context context) {
        return getGrsReqParamJoint(encode, asKey, appName, context);
    }

    /** The same key as {@link #getGrsParasKey}, under the name the query manager reads it by. */
    public String getGrsParasTag(boolean encode, boolean asKey, Context context) {
        return getGrsParasKey(encode, asKey, context);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
