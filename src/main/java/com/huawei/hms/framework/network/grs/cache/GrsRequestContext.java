package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.query.GrsQueryManager;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.report.RequestReporter;

/**
 * What the lookups of one client share: the store of server answers, the store of the services asked for, and the
 * manager that runs the queries (one per app).
 */
public class GrsRequestContext {
    /** Suffix of the key the expiry time of an answer is kept under, beside the answer. */
    public static final String TIME_SUFFIX = "time";

    private final GrsFileStore store;

    private final GrsFileStore fileStore;

    private final GrsQueryManager requestManager;

    public GrsRequestContext(GrsFileStore store, GrsFileStore fileStore, GrsQueryManager requestManager) {
        this.store = store;
        this.fileStore = fileStore;
        this.requestManager = requestManager;
        requestManager.setClientConfig(this);
    }

    public GrsFileStore getStore() {
        return store;
    }

    public GrsFileStore getFileStore() {
        return fileStore;
    }

    public GrsQueryManager getRequestManager() {
        return requestManager;
    }

    /** Keeps a good answer of the config server, and when it expires, under the key of its parameters. */
    public void handleResponse(GrsBaseInfo grsBaseInfo, GrsResponse response, Context context,
            RequestReporter reporter) {
        String key = grsBaseInfo.getGrsParasKey(false, true, context);
        store.putString(key, response.getBody());
        store.putString(key + TIME_SUFFIX, response.getExpireDate());
    }
}
