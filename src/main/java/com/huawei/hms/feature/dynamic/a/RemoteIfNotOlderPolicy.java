/*
 * Reads both the provider app's and the app's own module version and returns the Bundle with the
 * higher one, the remote one on a tie.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * 选择版本较高的module
 *
 */
public class RemoteIfNotOlderPolicy implements DynamicModule.VersionPolicy {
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
        // A provider failure is thrown here before local info is read, so this policy never falls
        // back to local after one.
        Bundle remoteInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        Bundle localInfo = DynamicModule.getLocalModuleInfo(context, moduleName);

        Logger.i(TAG, new StringBuilder(StringDecryptor.decrypt("").intern()).append(moduleName).append(StringDecryptor.decrypt("").intern()).append(remoteInfo.getInt(StringDecryptor.decrypt("").intern())).toString());
        Logger.i(TAG, new StringBuilder(StringDecryptor.decrypt("").intern()).append(moduleName).append(StringDecryptor.decrypt("").intern()).append(localInfo.getInt(StringDecryptor.decrypt("").intern())).toString());
        // E.g. remote 4 and local 4 give remote, remote 3 and local 5 give local; both 0 give
        // remote at 0, which load rejects.
        if (remoteInfo.getInt(StringDecryptor.decrypt("").intern()) >= localInfo.getInt(StringDecryptor.decrypt("").intern())) {
            Logger.i(TAG, StringDecryptor.decrypt("").intern());
            return remoteInfo;
        }

        Logger.i(TAG, StringDecryptor.decrypt("").intern());
        return localInfo;
    }
}
