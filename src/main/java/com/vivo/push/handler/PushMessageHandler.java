/*
 * Abstract base for command handlers that act on push notifications, adding shared checks on top
 * of BaseCommandHandler. One check tells whether the app and a notification channel can show
 * notifications. Another tells whether a message's signature verifies against a public key.
 * validateAlias picks the key for a package and delegates to verifySignature, which consults the
 * PushManager2 verification switch before any cryptography runs. The protected callback is set
 * from outside through setCallback for subclasses to use.
 */
package com.vivo.push.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushManager2;
import com.vivo.push.PushCommand;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.ParcelUtils;

import java.security.PublicKey;

public abstract class PushMessageHandler extends BaseCommandHandler {
    protected PushMessageCallback callback;

    PushMessageHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    // Returns 2104 when notifications are disabled, 2121 when the channel is blocked, else 0
    public final int checkNotificationEnabled() {
        // Below API 24 no check is made and 0 is returned, since areNotificationsEnabled needs API
        // 24 and notification channels need API 26.
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecryptor.decrypt("").intern());
            // A null manager skips both checks instead of reporting notifications as disabled.
            if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                return 2104;
            }
            if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
                try {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecryptor.decrypt("").intern());
                    if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        return 2121;
                    }
                } catch (Exception e) {
                    Logger.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                }
            }
        }
        return 0;
    }

    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    /**
     * Checks the alias (the signature of content) with the public key of the named package. The key store holds only
     * this app's key, so another package's alias has no key to pass.
     */
    public final boolean validateAlias(String packageName, String content, String alias) {
        PublicKey publicKey = this.context.getPackageName().equals(packageName) ? AppUtils.getPublicKey(this.context) : null;
        return verifySignature(publicKey, content, alias);
    }

    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failureMessage = StringDecryptor.decrypt("").intern().concat(String.valueOf(content));
        boolean verifyEnabled = PushManager2.getInstance().shouldVerifyMessage();
        String tag = StringDecryptor.decrypt("").intern();
        // With verification switched off every message is accepted, even with a null key, empty
        // content or empty signature.
        if (!verifyEnabled) {
            Logger.debug(tag, StringDecryptor.decrypt("").intern());
            return true;
        } else if (publicKey == null) {
            Logger.debug(tag, StringDecryptor.decrypt("").intern());
            return false;
        } else if (TextUtils.isEmpty(content)) {
            Logger.debug(tag, StringDecryptor.decrypt("").intern());
            return false;
        } else if (TextUtils.isEmpty(signature)) {
            Logger.debug(tag, StringDecryptor.decrypt("").intern());
            return false;
        } else {
            try {
                Logger.debug(tag, new StringBuilder().append(content.hashCode()).append(StringDecryptor.decrypt("").intern()).append(signature).toString());
                // Content is encoded with the charset named by a decrypted string, and the
                // signature is Base64-decoded without line wrapping before ParcelUtils.verify
                // compares them.
                if (ParcelUtils.verify(content.getBytes(StringDecryptor.decrypt("").intern()), publicKey, Base64.decode(signature, Base64.NO_WRAP))) {
                    Logger.debug(tag, StringDecryptor.decrypt("").intern());
                    return true;
                }
                // A bad signature is reported both to debug output and through Logger.logToContext
                // with the same message that includes the content.
                Logger.debug(tag, failureMessage);
                Logger.logToContext(this.context, failureMessage);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(tag, StringDecryptor.decrypt("").intern());
                return false;
            }
        }
    }
}
