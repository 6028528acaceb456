/*
 * Runs an app-info request on a background task and routes the outcome to one static
 * OtaUpdateListener. queryUpdate builds the request and a callback that carries the silent flag.
 * The callback sorts the response into no update, check failed or update available. Because the
 * listener is static, setListener must be called before results arrive, and a later call replaces
 * it for every pending check.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.framework.support.request.model.ServerRequest;
import com.huawei.updatesdk.framework.support.request.model.ServerResponse;
import com.huawei.updatesdk.framework.support.request.model.TaskCallback;
import com.huawei.updatesdk.server.PkgResolverFactory;
import com.huawei.updatesdk.service.appmgr.bean.AppDetail;
import com.huawei.updatesdk.service.appmgr.bean.AppDetailBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateListener;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

public class UpdateChecker {

    /**
     * This field is shared by every callback, and while it is null onResult discards the response
     * without notifying anyone.
     */
    private static OtaUpdateListener listener;

    public static void setListener(OtaUpdateListener otaUpdateListener) {
        listener = otaUpdateListener;
    }

    public static void queryUpdate(boolean silent) {
        AppInfoRequest appInfoRequest;
        TaskCallback callback = new UpdateCheckCallback(silent);
        // A silent check sends the country from OtaUpdateManager, while a non-silent check sends
        // null.
        if (silent) {
            appInfoRequest = new AppInfoRequest(OtaUpdateManager.getInstance().getCountry());
        } else {
            appInfoRequest = new AppInfoRequest(null);
        }
        com.huawei.updatesdk.b.g.TaskManager.execute(appInfoRequest, callback);
    }

    private static class UpdateCheckCallback implements TaskCallback {

        private boolean silent;

        public UpdateCheckCallback(boolean silent) {
            this.silent = silent;
        }

        @Override
        public void onResult(ServerRequest request, ServerResponse response) {
            if (listener == null) {
                return;
            }
            // A response of any other type counts as no update, whereas an AppDetailBean that
            // fails isValid is reported as a failed check.
            if (!(response instanceof AppDetailBean)) {
                listener.onNoUpdate(response.getResponseCode());
                return;
            }
            AppDetailBean appDetailBean = (AppDetailBean) response;
            if (!appDetailBean.isValid()) {
                listener.onCheckFailed(response.getResponseCode());
                return;
            }
            AppDetail appDetail = appDetailBean.getAppDetail();
            // A valid bean with no detail is also reported as no update rather than as a failure.
            if (appDetail == null) {
                listener.onNoUpdate(response.getResponseCode());
                return;
            }
            // Only non-silent checks pass the package name to the resolver before the listener is
            // notified.
            if (!this.silent) {
                PkgResolverFactory.getResolver(StringDecryptor.decrypt("").intern()).onServerChanged(appDetail.getPackageName());
            }
            listener.onUpdateAvailable(appDetail);
        }

        @Override
        public void onBackgroundResult(ServerRequest request, ServerResponse response) {
        }
    }
}
