/*
 * Handles a feedback command whose action field matches. It reads five fields and logs the
 * identifiers. If the feedback id equals PushConfig.feedbackTaskId, it dispatches a bundle with
 * code 10010 that carries a FeedbackCmdMessage, through PushManager.dispatchBundle. In every
 * matched case it also broadcasts an intent with code 10006 and all five fields on
 * PushConfig.context.
 */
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
    public final boolean handleEvent(Object packet, JSONObject jSONObject) {
        // These keys are decoded once and reused both to read the payload and to name the intent
        // extras, so the broadcast carries each value under the same key it arrived with.
        String timestampKey = StringDecryptor._se_v1("").intern();
        String resultKey = StringDecryptor._se_v1("").intern();
        String actionIdKey = StringDecryptor._se_v1("").intern();
        String taskIdKey = StringDecryptor._se_v1("").intern();
        String feedbackIdKey = StringDecryptor._se_v1("").intern();
        String actionKey = StringDecryptor._se_v1("").intern();
        try {
            if (jSONObject.has(actionKey) && jSONObject.getString(actionKey).equals(StringDecryptor._se_v1("").intern())) {
                String feedbackId = jSONObject.getString(feedbackIdKey);
                String taskId = jSONObject.getString(taskIdKey);
                String actionId = jSONObject.getString(actionIdKey);
                String result = jSONObject.getString(resultKey);
                // getString and getLong throw when a field is missing or has the wrong type. The
                // catch then ends the handler with nothing dispatched or broadcast, and nothing
                // logged.
                long timestamp = jSONObject.getLong(timestampKey);
                DebugLog.log(new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(feedbackId).append(StringDecryptor._se_v1("").intern()).append(taskId).append(StringDecryptor._se_v1("").intern()).append(actionId).toString());
                PushManager instance = PushManager.getInstance();
                // The null check comes first so that equals is never called on a missing id. A
                // mismatch skips only the bundle dispatch, not the broadcast.
                if (PushConfig.feedbackTaskId != null && PushConfig.feedbackTaskId.equals(feedbackId)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(actionKey, 10010);
                    bundle.putSerializable(StringDecryptor._se_v1("").intern(), new FeedbackCmdMessage(taskId, actionId, result, timestamp, 10006));
                    instance.dispatchBundle(bundle);
                }
                // The broadcast is sent whether or not the direct dispatch above happened.
                Intent newIntent = PushManager.newIntent();
                Bundle extras = new Bundle();
                extras.putInt(actionKey, 10006);
                extras.putString(feedbackIdKey, feedbackId);
                extras.putString(taskIdKey, taskId);
                extras.putString(actionIdKey, actionId);
                extras.putString(resultKey, result);
                extras.putLong(timestampKey, timestamp);
                newIntent.putExtras(extras);
                PushConfig.context.sendBroadcast(newIntent);
            }
        } catch (Exception e) {
        }
        // True is returned for matched commands, unmatched commands and failures alike.
        return true;
    }
}
