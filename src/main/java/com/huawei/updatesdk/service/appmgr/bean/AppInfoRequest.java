package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.device.info.SystemInfo;
import com.huawei.updatesdk.framework.support.request.model.ServerRequest;
import com.huawei.updatesdk.support.app.context.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the store server whether it has an update of this app, with the facts of the app and the device.
 */
public class AppInfoRequest extends ServerRequest {
    private final String country;

    /** @param country the store package to ask for (the SDK's "country"), or null for the server's own choice */
    public AppInfoRequest(String country) {
        this.country = country;
    }

    /** The method name BeanFactory maps to the answer's bean; hidden like BeanFactory's keys. */
    @Override
    public String getMethod() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public String getBody() {
        Context context = AppContextHolder.getInstance().getContext();
        JSONObject body = new JSONObject();
        try {
            body.put("method", getMethod());
            body.put("country", country);
            body.put("locale", SystemInfo.getLocaleString());
            if (context != null) {
                body.put("packageName", context.getPackageName());
                body.put("versionCode", SystemInfo.getVersionCode(context));
            }
        } catch (JSONException e) {
            return "{}";
        }
        return body.toString();
    }
}
