/*
 * Works out a package name and caches it in a static field shared by every instance. applyServers
 * first asks ServiceVerifyKit to pick a verified package, then falls back to a server request
 * whose app detail carries the package name. Once the field is non-empty, applyServers does
 * nothing, while onServerChanged overwrites it directly. getCountry returns whatever the field
 * holds, or null before resolution.
 */
package com.huawei.updatesdk.server;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.support.app.context.AppContextHolder;
import com.huawei.updatesdk.request.UpdateTask;
import com.huawei.updatesdk.framework.support.request.model.ServerRequest;
import com.huawei.updatesdk.framework.support.request.model.ServerResponse;
import com.huawei.updatesdk.base.util.Logger;
import com.huawei.updatesdk.devicetype.DeviceType;
import com.huawei.updatesdk.devicetype.DeviceTypeManager;
import com.huawei.updatesdk.b.info.PackageUtils;
import com.huawei.updatesdk.service.appmgr.bean.AppDetail;
import com.huawei.updatesdk.service.appmgr.bean.AppDetailBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 可信包名解析器
 */
public class VerifiedPkgResolver extends ServerAddressProvider {

    /**
     * Static, so one resolved value serves all instances, including fresh ones created by
     * PkgResolverFactory.
     */
    private static String verifiedPkgName;

    /**
     * Returns the verified package name, or null when the kit finds none or anything it calls
     * throws, since every Throwable is caught and logged.
     */
    private String resolveVerifiedPkg(final List<String> bundleIds) {
        final String tag = StringDecryptor._se_v1("").intern();
        String verifiedPkg = null;

        try {
            Context context = AppContextHolder.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();

            Intent aidIntent = new Intent(StringDecryptor._se_v1("").intern());
            builder.setContext(context).setTargetComponent(aidIntent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);

            // Preferred packages are set only for exactly one bundle id; with none or two or more
            // ids the kit chooses without a preference. An id that resolves to an empty name is
            // dropped.
            if (!com.huawei.updatesdk.b.h.Utils.isEmpty(bundleIds) && bundleIds.size() < 2) {
                List<String> pkgNames = new ArrayList<>();
                for (String bundleId : bundleIds) {
                    String pkgName = PackageUtils.resolvePkgName(context, bundleId);
                    if (!TextUtils.isEmpty(pkgName)) {
                        pkgNames.add(pkgName);
                    }
                }

                if (!com.huawei.updatesdk.b.h.Utils.isEmpty(pkgNames)) {
                    builder.setPreferredPkgs(pkgNames);
                }
            }

            // Every legacy info version of the current device type is registered under the same
            // legacy info name.
            DeviceType deviceType = DeviceTypeManager.getType();
            List<String> shortLegacyInfoVersion = deviceType.getLegacyInfoVersions();
            for (String currentVersion : shortLegacyInfoVersion) {
                builder.addLegacyInfo(deviceType.getLegacyInfoName(), currentVersion);
            }

            verifiedPkg = builder.genVerifiedPackageName();

            Logger.logInfo(tag, StringDecryptor._se_v1("").intern() + verifiedPkg);
        } catch (Throwable t) {
            Logger.logWarning(tag, StringDecryptor._se_v1("").intern() + t.toString());
        }

        return verifiedPkg;
    }

    /**
     * Points ServerRequest at the default URL, then sends an AppInfoRequest; on an unsuccessful
     * response the cached name stays unchanged.
     */
    private void loadPkgFromServer() {
        ServerRequest.setServerUrl(getDefaultUrl(AppContextHolder.getInstance().getContext()));
        AppInfoRequest appInfoRequest = new AppInfoRequest(null);
        UpdateTask updateTask = new UpdateTask(appInfoRequest, null);
        ServerResponse response = updateTask.runWithRetry();
        if (response.isSuccessful()) {
            // A successful response is taken to be an AppDetailBean; a null app detail is only
            // logged.
            AppDetailBean bean = (AppDetailBean) response;
            AppDetail detail = bean.getAppDetail();
            String tag = StringDecryptor._se_v1("").intern();
            if (detail != null) {
                verifiedPkgName = bean.getAppDetail().getPackageName();
                Logger.logInfo(tag, StringDecryptor._se_v1("").intern() + verifiedPkgName);
            } else {
                Logger.logInfo(tag, StringDecryptor._se_v1("").intern() + bean.toString());
            }
        }
    }

    @Override
    String getGrsServiceId() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    String getDefaultUrl(Context context) {
        return com.huawei.updatesdk.b.h.ResUtils.getString(context, StringDecryptor._se_v1("").intern());
    }

    @Override
    public void onServerChanged(String country) {
        String message = StringDecryptor._se_v1("").intern() + country;
        String tag = StringDecryptor._se_v1("").intern();
        Logger.logInfo(tag, message);
        // Replaces the cached name with the argument, so later applyServers calls return early
        // while it is non-empty.
        VerifiedPkgResolver.verifiedPkgName = country;
    }

    @Override
    public void applyServers(List<String> bundleIds) {
        if (!TextUtils.isEmpty(verifiedPkgName)) {
            return;
        }

        // The server is asked only when the kit yields null or empty; the result is logged either
        // way, possibly as null.
        verifiedPkgName = resolveVerifiedPkg(bundleIds);
        if (TextUtils.isEmpty(verifiedPkgName)) {
            loadPkgFromServer();
        }

        String message = StringDecryptor._se_v1("").intern() + verifiedPkgName;
        String tag = StringDecryptor._se_v1("").intern();
        Logger.logInfo(tag, message);
    }

    @Override
    public String getCountry() {
        return verifiedPkgName;
    }
}
