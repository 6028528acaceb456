package com.huawei.agconnect.config.a;

import com.huawei.agconnect.AGCRoutePolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

class Utils {
    // Normalises a key path as AGConnectServicesConfigImpl reads it: its leading '/' characters become one.
    static String trimLeadingSlashes(String key) {
        int start = 0;
        if (key.length() > 0) {
            while (start < key.length() && key.charAt(start) == '/') {
                start++;
            }
        }
        return "/" + key.substring(start);
    }

    static String toString(InputStream inputStream, String charsetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charsetName);
    }

    // The policy named by the route value, else by the region value; UNKNOWN when neither names one.
    static AGCRoutePolicy getRoutePolicy(String route, String region) {
        for (String value : new String[]{route, region}) {
            if (value != null) {
                for (AGCRoutePolicy policy : AGCRoutePolicy.values()) {
                    if (policy.name().equals(value.toUpperCase(Locale.ROOT))) {
                        return policy;
                    }
                }
            }
        }
        return AGCRoutePolicy.UNKNOWN;
    }
}
