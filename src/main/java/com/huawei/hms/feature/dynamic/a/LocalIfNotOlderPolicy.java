/*
 * Chooses between the module version in the app's meta-data and the one the provider app reports,
 * preferring the local copy when it exists and is at least as new. A failed provider call does not
 * stop the choice; it only matters when the local version is also missing.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * 版本策略类
 *
 */
public class LocalIfNotOlderPolicy implements DynamicModule.VersionPolicy {
    private static final String TAG = "";

    /**
     * 获取module信息
     *
     * @param context    上下文
     * @param moduleName 名字
     * @return bundle
     * @throws DynamicModule.LoadingException 异常
     */
    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        DynamicModule.LoadingException exception = null;
        Bundle remoteInfo;

        try {
            remoteInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        } catch (DynamicModule.LoadingException e) {
            exception = e;
            Logger.w(TAG, new StringBuilder(StringDecryptor.decrypt("").intern()).append(exception.getMessage()).append(StringDecryptor.decrypt("").intern()).toString());
            // An empty Bundle reads version 0 through getInt, so a failed remote call counts as no
            // remote module.
            remoteInfo = new Bundle();
        }

        Bundle localInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(TAG, new StringBuilder(StringDecryptor.decrypt("").intern()).append(moduleName).append(StringDecryptor.decrypt("").intern()).append(remoteInfo.getInt(StringDecryptor.decrypt("").intern())).toString());
        Logger.i(TAG, new StringBuilder(StringDecryptor.decrypt("").intern()).append(moduleName).append(StringDecryptor.decrypt("").intern()).append(localInfo.getInt(StringDecryptor.decrypt("").intern())).toString());
        // E.g. local 3 and remote 3 give local, local 2 and remote 5 give remote, and local 0
        // always falls through.
        if (localInfo.getInt(StringDecryptor.decrypt("").intern()) > 0 && localInfo.getInt(StringDecryptor.decrypt("").intern()) >= remoteInfo.getInt(StringDecryptor.decrypt("").intern())) {
            // Prefer local if its version is valid and not lower than the remote one
            Logger.i(TAG, StringDecryptor.decrypt("").intern());
            return localInfo;
        }

        // Only with no local module does the saved provider error surface; a provider that
        // answered with version 0 instead gets its Bundle returned, which DynamicModule.load then
        // rejects.
        if ((exception != null) && (remoteInfo.getInt(StringDecryptor.decrypt("").intern()) == 0)) {
            // Local and remote modules are not available, expose the error.
            throw exception;
        }

        // Prefer remote otherwise.
        Logger.i(TAG, StringDecryptor.decrypt("").intern());
        return remoteInfo;
    }
}
