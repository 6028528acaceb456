/*
 * The app's callbacks, which the push handlers call with the context and a message or a status.
 * There is one method per kind of delivered message, one per result of register, unregister, push
 * switch, tags and alias, and one for raw string messages.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** The app's receiver of push messages and statuses. */
public interface HandlerCallback {

    /**
     * Gets the app-facing MzPushMessage view, not the full MessageV3.
     */
    void onPushMessage(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onPassThroughMessage(Context context, MzPushMessage message);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onPushStatus(Context context, PushSwitchStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    /**
     * Gets the raw string as it arrived, with no message object around it.
     */
    void onStringMessage(Context context, String message);
}
