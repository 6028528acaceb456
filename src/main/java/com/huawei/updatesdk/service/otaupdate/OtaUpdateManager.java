package com.huawei.updatesdk.service.otaupdate;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.b.g.ThreadPools;
import com.huawei.updatesdk.download.DownloadRequest;
import com.huawei.updatesdk.download.DownloadTask;
import com.huawei.updatesdk.download.UpdateChecker;
import com.huawei.updatesdk.framework.support.request.model.ServerRequest;
import com.huawei.updatesdk.server.PkgResolverFactory;
import com.huawei.updatesdk.support.app.context.AppContextHolder;

/**
 * Start of the update SDK and the state it shares: the store package ("country") to ask, the country to look the
 * server up for, and the store info last read.
 */
public final class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();

    private volatile String serverCountry;

    private volatile String updateInfo;

    private OtaUpdateManager() {
    }

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppContextHolder.getInstance().setContext(context);
    }

    /**
     * Checks the store for an update of this app; the listener is told the outcome on the main thread. The server
     * is the one set by {@link ServerRequest#setServerUrl}, else the store package resolver's.
     */
    public void checkUpdate(OtaUpdateListener listener) {
        if (TextUtils.isEmpty(ServerRequest.getServerUrl())) {
            ServerRequest.setServerUrl(
                    PkgResolverFactory.getResolver(null).getServerUrl(AppContextHolder.getInstance().getContext()));
        }
        UpdateChecker.setListener(listener);
        UpdateChecker.queryUpdate(false);
    }

    /** Downloads an APK on the SDK's pool; progress and status go to the event listeners. */
    public DownloadTask download(DownloadRequest request) {
        DownloadTask task = new DownloadTask(request);
        task.executeOnExecutor(ThreadPools.DOWNLOAD_EXECUTOR);
        return task;
    }

    /** The trusted store package: as the store package resolver picked it, or as a check's answer named it. */
    public String getCountry() {
        return PkgResolverFactory.getResolver(null).getCountry();
    }

    public String getServerCountry() {
        return serverCountry;
    }

    public void setServerCountry(String serverCountry) {
        this.serverCountry = serverCountry;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    /** Sets the store info as read from the one-day cache: the same value as {@link #setUpdateInfo}. */
    public void setCachedUrl(String cachedUrl) {
        setUpdateInfo(cachedUrl);
    }
}
