/*
 * Receives an ID through a GtcIdCallback stub and, on success, announces it in two broadcasts
 * limited to the app's own package, then asks GtcManager to load an SDK module described by this
 * callback's fields. A failure callback does nothing.
 */
package com.getui.gtc.reflect;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.log.GtcLogger;

public final class SdkIdCallback extends GtcIdCallback.Stub {

    /**
     * Appended to a fixed prefix to form the module name, for example index 2 gives the prefix
     * followed by "2".
     */
    final int index;

    final Context context;

    final String appId;

    /**
     * Used both as the action of the second broadcast and as the SdkInfo version.
     */
    final String name;

    public SdkIdCallback(Context context, String name, int index, String appId) {
        this.context = context;
        this.name = name;
        this.index = index;
        this.appId = appId;
    }

    @Override
    public void onSuccess(String cid) {
        // Both broadcasts go out before loadSdk, and loadSdk still runs for an empty cid, since
        // only the broadcasts check it.
        sendPackageBroadcast(cid);
        sendNamedBroadcast(cid);
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName(StringDecryptor.decrypt("").intern() + index)
                .appid(appId)
                .version(name)
                .cid(cid)
                .build());
    }

    @Override
    public void onFailure(String msg) {

    }

    /**
     * Sends cid under extraKey with the package name as action; setPackage limits delivery to
     * receivers in this app. An empty or null cid only logs a debug line, and any exception is
     * logged to file so onSuccess continues.
     */
    private void sendPackageBroadcast(String cid) {
        String extraKey = StringDecryptor.decrypt("").intern();
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(extraKey, cid);
                context.sendBroadcast(intent);
            } else {
                GtcLogger.debug(StringDecryptor.decrypt("").intern());
            }
        } catch (Exception e) {
            GtcLogger.logErrorToFile(e);
        }
    }

    private void sendNamedBroadcast(String cid) {
        String extraKey = StringDecryptor.decrypt("").intern();
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                // The one difference from sendPackageBroadcast: the action is the name field
                // instead of the package name.
                intent.setAction(name);
                intent.putExtra(extraKey, cid);
                context.sendBroadcast(intent);
            } else {
                GtcLogger.debug(StringDecryptor.decrypt("").intern());
            }
        } catch (Exception e) {
            GtcLogger.logErrorToFile(e);
        }
    }
}
