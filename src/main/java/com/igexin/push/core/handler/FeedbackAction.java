package com.igexin.push.core.handler;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackAction extends BaseAction {
    @Override
    public final boolean handleEvent(Object obj, JSONObject jSONObject) {
        String intern6 = StringDecryptor._se_v1("").intern();
        String intern5 = StringDecryptor._se_v1("").intern();
        String intern4 = StringDecryptor._se_v1("").intern();
        String intern3 = StringDecryptor._se_v1("").intern();
        String intern2 = StringDecryptor._se_v1("").intern();
        String intern = StringDecryptor._se_v1("").intern();
        try {
            if (jSONObject.has(intern) && jSONObject.getString(intern).equals(StringDecryptor._se_v1("").intern())) {
                String string = jSONObject.getString(intern2);
                String string2 = jSONObject.getString(intern3);
                String string3 = jSONObject.getString(intern4);
                String string4 = jSONObject.getString(intern5);
                long j = jSONObject.getLong(intern6);
                DebugLog.log(new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(string).append(StringDecryptor._se_v1("").intern()).append(string2).append(StringDecryptor._se_v1("").intern()).append(string3).toString());
                PushManager instance = PushManager.getInstance();
                if (PushConfig.feedbackTaskId != null && PushConfig.feedbackTaskId.equals(string)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(intern, 10010);
                    bundle.putSerializable(StringDecryptor._se_v1("").intern(), new FeedbackCmdMessage(string2, string3, string4, j, 10006));
                    instance.dispatchBundle(bundle);
                }
                Intent newIntent = PushManager.newIntent();
                Bundle bundle2 = new Bundle();
                bundle2.putInt(intern, 10006);
                bundle2.putString(intern2, string);
                bundle2.putString(intern3, string2);
                bundle2.putString(intern4, string3);
                bundle2.putString(intern5, string4);
                bundle2.putLong(intern6, j);
                newIntent.putExtras(bundle2);
                PushConfig.context.sendBroadcast(newIntent);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
