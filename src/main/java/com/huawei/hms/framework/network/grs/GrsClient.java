package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.b.AppLocalConfig;
import com.huawei.hms.framework.network.grs.b.SdkLocalConfig;
import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.cache.GrsRequestContext;
import com.huawei.hms.framework.network.grs.parser.LocalConfigBase;
import com.huawei.hms.framework.network.grs.parser.LocalResponseParser;
import com.huawei.hms.framework.network.grs.query.GrsQueryHandler;
import com.huawei.hms.framework.network.grs.query.GrsQueryManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the URL of a service for the parameters it was made with: first the config server's answer kept for these
 * parameters (asked for when the cached services are missing or expired), then the app's local config. The clients of
 * one app share one query manager, so that lookups with the same parameters share a query in flight.
 */
public class GrsClient {
    private static final String STORE_NAME = "grs_cache_";

    private static final String SERVICES_STORE_NAME = "grs_services_";

    private static final Map<String, GrsQueryManager> QUERY_MANAGERS = new ConcurrentHashMap<>();

    private final Context context;

    private final GrsBaseInfo grsBaseInfo;

    private final GrsRequestContext requestContext;

    private final LocalConfigBase localConfig;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        if (context == null || grsBaseInfo == null) {
            throw new NullPointerException("context and grsBaseInfo must not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.grsBaseInfo = grsBaseInfo;
        String packageName = this.context.getPackageName();
        this.requestContext = new GrsRequestContext(new GrsFileStore(this.context, STORE_NAME + packageName),
                new GrsFileStore(this.context, SERVICES_STORE_NAME + packageName),
                QUERY_MANAGERS.computeIfAbsent(packageName, name -> new GrsQueryManager()));
        LocalConfigBase config = new AppLocalConfig(this.context, true);
        if (!config.isEnabled()) {
            config = new SdkLocalConfig(this.context, true);
        }
        this.localConfig = config;
        LocalResponseParser.register(packageName, config);
    }

    /** The URL of {@code key} of {@code serviceName}, or null when none is known. */
    public String synGetGrsUrl(String serviceName, String key) {
        new GrsQueryHandler(context, requestContext, grsBaseInfo).query(true);
        String answer = requestContext.getStore().getString(grsBaseInfo.getGrsParasKey(false, true, context), "");
        String url = GrsUrlParser.findUrl(answer, serviceName, key);
        if (TextUtils.isEmpty(url)) {
            url = localConfig.getConfigValue(context, requestContext, grsBaseInfo, serviceName, key, true);
        }
        return url;
    }
}
