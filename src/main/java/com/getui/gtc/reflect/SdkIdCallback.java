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

    final int index;

    final Context context;

    final String appId;

    final String name;

    public SdkIdCallback(Context context, String foo, int index, String appId) {
        this.context = context;
        this.name = foo;
        this.index = index;
        this.appId = appId;
    }

    @Override
    public void onSuccess(String cid) {
        send1(cid);
        send2(cid);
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

    private void send1(String cid) {
        String bar1 = StringDecryptor.decrypt("").intern();
        Context context1 = context;
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context1.getPackageName());
                intent.setAction(context1.getPackageName());
                intent.putExtra(bar1, cid);
                context1.sendBroadcast(intent);
            } else {
                GtcLogger.debug(StringDecryptor.decrypt("").intern());
            }
        } catch (Exception e) {
            GtcLogger.logErrorToFile(e);
        }
    }

    private void send2(String cid) {
        String bar1 = StringDecryptor.decrypt("").intern();
        String bar2 = name;
        Context context1 = context;
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context1.getPackageName());
                intent.setAction(bar2);
                intent.putExtra(bar1, cid);
                context1.sendBroadcast(intent);
            } else {
                GtcLogger.debug(StringDecryptor.decrypt("").intern());
            }
        } catch (Exception e) {
            GtcLogger.logErrorToFile(e);
        }
    }
}
