package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/**
 * Hands a platform status to the app's push receiver, as the push-service app does: under the action, command and
 * status key that {@code SubAliasHandler} compares and reads.
 */
public class PlatformMessageSender {

    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        Intent intent = new Intent(StringDecryptor._se_v1("").intern());
        intent.setPackage(packageName);
        intent.putExtra(BaseHandler.EXTRA_COMMAND, StringDecryptor._se_v1("").intern());
        intent.putExtra(StringDecryptor._se_v1("").intern(), status);
        context.sendBroadcast(intent);
    }
}
