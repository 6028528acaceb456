package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * Looks up the URL of a service for the parameters it was made with.
 */
public class GrsClient {
    private final Context context;

    private final GrsBaseInfo grsBaseInfo;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        if (context == null || grsBaseInfo == null) {
            throw new NullPointerException("context and grsBaseInfo must not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.grsBaseInfo = grsBaseInfo;
    }

    /** The URL of {@code key} of {@code serviceName}, or null when none is known. */
    public String synGetGrsUrl(String serviceName, String key) {
        return null;
    }
}
