/*
 * Builds ModuleRequests for two kinds of call and runs them through RequestExecutor against a host
 * chosen by ServerManager. requestPsInfo fetches parameter data for one SDK, using the SDK's own
 * URL when it has one, and passes only header-less, non-null responses to a ResultCallback.
 * requestServer queries server status with the ids held in GtcIdManager and confirms the host on
 * any response. On an IOException it asks ServerManager to switch hosts and calls itself again.
 * Both return whatever RequestExecutor.execute returns for the request.
 */
package com.getui.gtc.net2;

import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.log.GtcLogger;

import java.io.IOException;
import java.util.Map;

public final class RequestHelper {

    public interface ResultCallback {
        void onResult(Map<String, String> data);
    }

    /**
     * 请求配置参数数据
     *
     * @param sdkInfo SDK 信息
     * @param callback 回调
     */
    public static Map<String, String> requestPsInfo(SdkInfo sdkInfo, final ResultCallback callback) {
        // server is used only when the SdkInfo has no URL of its own, as the argument to the
        // format template.
        final String server = ServerManager.getServer(H44104b5d._se_v1("").intern());
        ModuleRequest.Builder builder = new ModuleRequest.Builder();
        String url;
        if (TextUtils.isEmpty(sdkInfo.getPsUrl())) {
            url = String.format(H44104b5d._se_v1("").intern(), new Object[]{server});
        } else {
            url = sdkInfo.getPsUrl();
        }
        ModuleRequest request = builder.url(url)
                .moduleName(sdkInfo.getModuleName())
                .clientId(sdkInfo.getCid())
                .version(sdkInfo.getVersion())
                .appId(sdkInfo.getAppid())
                .prepare()
                .callback(new RequestCallback() {
                    @Override
                    public void onResponse(Map<String, String> header, Map<String, String> params) {
                        // 仅在没有 header 时回传参数
                        if (header == null) {
                            // Null params are dropped as well. Failures are only logged and
                            // exceptions are ignored, so callback may never be called.
                            if (params == null) return;
                            if (callback != null) {
                                callback.onResult(params);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        GtcLogger.warn(H44104b5d._se_v1("").intern().concat(String.valueOf(msg)));
                    }

                    @Override
                    public void onException(Exception ex) {
                    }
                })
                .build();
        return RequestExecutor.execute(GtcProvider.context(), request);
    }

    /**
     * 请求服务端状态，网络异常时切换服务器并重试
     *
     * @param callback 回调
     * @return 请求结果集
     */
    public static Map<String, String> requestServer(final RequestCallback callback) {
        // server is captured once, so later callbacks confirm or switch away from the host this
        // request actually used, even if ServerManager changes its current choice in the meantime.
        final String server = ServerManager.getServer(H44104b5d._se_v1("").intern());
        ModuleRequest.Builder builder = new ModuleRequest.Builder()
                .moduleName(H44104b5d._se_v1("").intern());
        ModuleRequest request = builder.url(String.format(H44104b5d._se_v1("").intern(), server))
                .appId(GtcIdManager.appId)
                .clientId(GtcIdManager.clientId)
                .version(H44104b5d._se_v1("").intern())
                .prepare()
                .callback(new RequestCallback() {
                    @Override
                    public void onResponse(Map<String, String> headers, Map<String, String> params) {
                        // Any response, whatever its content, marks the host as working.
                        ServerManager.confirmServer(H44104b5d._se_v1("").intern(), server);
                        if (callback != null) {
                            callback.onResponse(headers, params);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        GtcLogger.warn(H44104b5d._se_v1("").intern().concat(String.valueOf(msg)));
                        if (callback != null) callback.onFailure(msg);
                    }

                    @Override
                    public void onException(Exception ex) {
                        // Only an IOException leads to a host switch; other exceptions are not
                        // passed to callback.
                        if (ex instanceof IOException) {
                            String serverKey = H44104b5d._se_v1("").intern();
                            // switchServer is given the failed host. A retry happens only when it
                            // reports a switch, so retries continue for as long as it keeps
                            // returning true.
                            if (ServerManager.switchServer(serverKey, server)) {
                                GtcLogger.warn(H44104b5d._se_v1("").intern() + server
                                        + H44104b5d._se_v1("").intern() + ServerManager.getServer(serverKey));
                                // The retry builds a new request on the now-current host with the
                                // same callback. Its return value is discarded, so the first
                                // caller only receives the result of the first execute.
                                requestServer(callback);    // retry
                            }
                        }
                    }
                })
                .build();
        return RequestExecutor.execute(GtcProvider.context(), request);
    }
}
