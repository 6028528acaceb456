/*
 * Handles a command that withdraws a shown notification: it cancels the notification whose id is
 * the message timestamp and reports the outcome. When the manager requires message verification
 * and the alias check fails, nothing is cancelled and an ExtrasMessage carrying the expiry time is
 * sent back instead.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.message.ExtrasMessage;
import com.vivo.push.message.TimestampMessage;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.StatisticsUtils;

import java.util.HashMap;

final class NotifyRepealHandler extends PushMessageHandler {

    NotifyRepealHandler(PushCommand command) {
        super(command);
    }

    @Override
    protected final void onHandle(PushCommand command) {
        TimestampMessage message = (TimestampMessage) command;
        boolean shouldVerify = PushManager2.getInstance().shouldVerifyMessage();
        String logTag = StringDecryptor.decrypt("").intern();
        // validateAlias gets the current package name, the timestamp as text and the message
        // alias. The check is skipped entirely when shouldVerifyMessage returns false.
        if (shouldVerify && !validateAlias(AppUtils.getCurrentPackageName(context), message.getTimestampString(), message.getAlias())) {
            Logger.debug(logTag, StringDecryptor.decrypt("").intern());
            ExtrasMessage extrasMessage = new ExtrasMessage(1021L);
            HashMap<String, String> extras = new HashMap<>();
            extras.put(StringDecryptor.decrypt("").intern(), String.valueOf(message.getExpireTime()));
            String appId = AppUtils.getAppId(context, context.getPackageName());
            // The app id entry is added only when it is non-empty, while the expiry entry is
            // always present.
            if (!TextUtils.isEmpty(appId)) {
                extras.put(StringDecryptor.decrypt("").intern(), appId);
            }
            extrasMessage.setExtras(extras);
            PushManager2.getInstance().sendCommand(extrasMessage);
            return;
        }
        boolean repealSuccess = NotifyAdapterUtil.repealNotifyById(context, message.getTimestamp());
        Logger.debug(logTag, StringDecryptor.decrypt("").intern() + message.getTimestamp() + StringDecryptor.decrypt("").intern() + repealSuccess);
        // Only a successful repeal is reported to statistics; a failure is only logged.
        if (repealSuccess) {
            Logger.info(context, StringDecryptor.decrypt("").intern() + message.getTimestamp());
            StatisticsUtils.reportMessageEvent(context, message.getTimestamp(), 1031L);
        } else {
            Logger.debug(logTag, StringDecryptor.decrypt("").intern() + message.getTimestamp());
            Logger.warn(context, StringDecryptor.decrypt("").intern() + message.getTimestamp());
        }
    }
}
