/*
 * Passes an incoming notification message through a fixed series of checks before display is
 * handed to NotificationRunnable on TaskExecutor. The order is package availability, a
 * ReportCommand for the message id, the push-enabled flag, optional signature verification, then
 * the presence of an item. Each failed check sends an ExtrasMessage with its own event code and
 * stops, so at most one such message goes out per command. The nested Callback is the interface
 * NotificationCallback implements.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushManager2;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.message.ExtrasMessage;
import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.message.ReportCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.StatisticsUtils;

import java.util.HashMap;

public final class NotificationTask extends PushMessageHandler
{
  NotificationTask(PushCommand command) {
    super(command); }

  @Override
  protected final void onHandle(PushCommand command) {
    String tag = StringDecryptor._se_v1("").intern();
    // A null command is logged and dropped, since every later step reads the message id from it.
    if (command == null)
    {
      Logger.logError(tag, "");
      return;
    }
    // This flag is read before the package check but is used only after the ReportCommand is sent.
    boolean pushEnabled = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    NotificationItemMessage message = (NotificationItemMessage)command;
    boolean packageAvailable = AppUtils.isPackageAvailable(this.context, this.context.getPackageName());
    String appIdKey = StringDecryptor._se_v1("").intern();
    String messageIdKey = StringDecryptor._se_v1("").intern();
    // An unavailable package sends event 2101 with the message id and, if non-empty, the app id.
    // No ReportCommand is sent in that case.
    if (!packageAvailable)
    {
      ExtrasMessage extrasMessage = new ExtrasMessage(2101L);
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(message.getMessageId()));
      String appId = AppUtils.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(appId))
        extras.put(appIdKey, appId);
      extrasMessage.setExtras(extras);
      PushManager2.getInstance().sendCommand(extrasMessage);
      return;
    }
    // This runs for every message that passes the package check, even if push then turns out to be
    // disabled or the signature fails.
    PushManager2.getInstance().sendCommand(new ReportCommand(String.valueOf(message.getMessageId())));
    Logger.logWarn(tag, StringDecryptor._se_v1("").intern() + this.context.getPackageName() + StringDecryptor._se_v1("").intern() + pushEnabled);
    if (!pushEnabled)
    {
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
    // Verification runs only when the push manager asks for it. The app's public key is checked
    // against the message JSON and alias, and a mismatch sends event 1021.
    if (PushManager2.getInstance().shouldVerifyMessage() && !verifySignature(AppUtils.getPublicKey(this.context), message.getJson(), message.getAlias()))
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
    InsideNotificationItem item = message.getItem();
    if (item != null)
    {
      int targetType = item.getTargetType();
      String targetContent = item.getTragetContent();
      Logger.logWarn(tag, StringDecryptor._se_v1("").intern() + targetType + StringDecryptor._se_v1("").intern() + targetContent);
      // Display continues off this thread. The runnable keeps this task for its context, callback
      // and enabled check.
      TaskExecutor.execute(new NotificationRunnable(this, item, message));
      return;
    }
    // A message with no item is reported as event 1027 through reportMessageEvent instead of an
    // ExtrasMessage.
    Logger.logError(tag, StringDecryptor._se_v1("").intern());
    Logger.traceDebug(this.context, StringDecryptor._se_v1("").intern() + message.getMessageId());
    StatisticsUtils.reportMessageEvent(this.context, message.getMessageId(), 1027L);
  }

  public static abstract interface Callback
  {
    public abstract void onFailure();

    public abstract void onSuccess();
  }
}
