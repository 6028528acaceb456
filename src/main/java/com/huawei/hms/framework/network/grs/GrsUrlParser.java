package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds a URL in an answer of the config server: {@code {"<service>": {"<key>": "<url>", ...}, ...}}.
 */
public final class GrsUrlParser {
    private static final String TAG = "GrsUrlParser";

    private GrsUrlParser() {
    }

    /** The URL of {@code key} of {@code serviceName}, "" when the answer holds none. */
    public static String findUrl(String services, String serviceName, String key) {
        if (TextUtils.isEmpty(services)) {
            return "";
        }
        try {
            JSONObject service = new JSONObject(services).optJSONObject(serviceName);
            return service == null ? "" : service.optString(key, "");
        } catch (JSONException e) {
            Logger.w(TAG, "answer is not JSON", e);
            return "";
        }
    }
}
