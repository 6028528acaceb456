package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/** Hands a platform status to the app's push receiver, as the push-service app does. */
public class PlatformMessageSender {

    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        Intent intent = new Intent(StringDecryptor._se_v1("").intern());
        intent.setPackage(packageName);
        intent.putExtra(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        intent.putExtra(StringDecryptor._se_v1("").intern(), status);
        context.sendBroadcast(intent);
    }
}
