/*
 * Passes a pass-through message through checks much like the notification path, then hands its
 * payload to PassThroughRunnable on TaskExecutor. A ReportCommand for the message id is sent
 * first, before any check, so every handled message produces one. A disabled push flag sends
 * ExtrasMessage 1020, a failed signature check sends 1021, and a missing payload is only logged.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushManager2;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.message.ExtrasMessage;
import com.vivo.push.message.ReportCommand;
import com.vivo.push.message.TransparentMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;

import java.util.HashMap;

final class PassThroughTask extends PushMessageHandler
{
  PassThroughTask(PushCommand command) {
    super(command);
  }

  @Override
  protected final void onHandle(PushCommand command)
  {
    TransparentMessage message = (TransparentMessage)command;
    // This is sent before the push-enabled check, unlike the notification path, where an
    // unavailable package skips it.
    PushManager2.getInstance().sendCommand(new ReportCommand(String.valueOf(message.getMessageId())));
    boolean pushEnabled = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    String appIdKey = StringDecryptor._se_v1("").intern();
    String messageIdKey = StringDecryptor._se_v1("").intern();
    String tag = StringDecryptor._se_v1("").intern();
    if (!pushEnabled)
    {
      Logger.logWarn(tag, StringDecryptor._se_v1("").intern() + command + StringDecryptor._se_v1("").intern());
      ExtrasMessage extrasMessage = new ExtrasMessage(1020L);
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(message.getMessageId()));
      String appId = AppUtils.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(appId))
        extras.put(appIdKey, appId);
      extrasMessage.setExtras(extras);
      PushManager2.getInstance().sendCommand(extrasMessage);
      return;
    }
    // The JSON checked here comes from getMessageJson, and the alias is also part of the
    // verification input.
    if (PushManager2.getInstance().shouldVerifyMessage() && !verifySignature(AppUtils.getPublicKey(this.context), message.getMessageJson(), message.getAlias()))
    {
      ExtrasMessage extrasMessage = new ExtrasMessage(1021L);
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(message.getMessageId()));
      String appId = AppUtils.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(appId))
        extras.put(appIdKey, appId);
      extrasMessage.setExtras(extras);
      PushManager2.getInstance().sendCommand(extrasMessage);
      return;
    }
    UnvarnishedMessage unvarnishedMessage = message.getMessage();
    // Only a non-null payload is scheduled; its target type and content are logged first.
    if (unvarnishedMessage != null)
    {
      int targetType = unvarnishedMessage.getTargetType();
      String targetContent = unvarnishedMessage.getTragetContent();
      Logger.logWarn(tag, StringDecryptor._se_v1("").intern() + targetType + StringDecryptor._se_v1("").intern() + targetContent);
      TaskExecutor.execute(new PassThroughRunnable(this, unvarnishedMessage));
      return;
    }
    // A missing payload ends here with a log line only. No event is reported, unlike the
    // notification path's 1027.
    Logger.logError(tag, "");
  }
}
