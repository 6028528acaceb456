/*
 * Uses the provider app's module whenever it reports a positive version, falls back to the app's
 * own meta-data version, and returns an empty Bundle when neither has the module.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * 优先选择远程module
 *
 */
public class RemoteFirstPolicy implements DynamicModule.VersionPolicy {
    private static final String TAG = "";

    /**
     * getModuleInfo
     *
     * @param context    context
     * @param moduleName moduleName
     * @return Bundle
     * @throws DynamicModule.LoadingException LoadingException异常
     */
    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        // A provider failure is thrown from here, so there is no local fallback when the provider
        // call itself fails.
        Bundle remotePackInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);

        if (remotePackInfo.getInt(StringDecryptor.decrypt("").intern()) > 0) {
            Logger.i(TAG, new StringBuilder().append(StringDecryptor.decrypt("").intern()).append(moduleName).append(StringDecryptor.decrypt("").intern()).append(remotePackInfo.getInt(StringDecryptor.decrypt("").intern())).toString());
            return remotePackInfo;
        }

        // Local info is read only when the remote version is 0 or absent, since getInt defaults to
        // 0.
        Bundle localPackInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        if (localPackInfo.getInt(StringDecryptor.decrypt("").intern()) > 0) {
            Logger.i(TAG, new StringBuilder().append(StringDecryptor.decrypt("").intern()).append(moduleName).append(StringDecryptor.decrypt("").intern()).append(localPackInfo.getInt(StringDecryptor.decrypt("").intern())).toString());
            return localPackInfo;
        }

        Logger.i(TAG, StringDecryptor.decrypt("").intern());
        // An empty Bundle reads version 0, so DynamicModule.load turns this case into a
        // LoadingException.
        return new Bundle();
    }
}
