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
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.StatisticsUtils;

import java.util.HashMap;

public final class NotificationTask extends PushMessageHandler
{
  NotificationTask(PushCommand paramPushCommand) {
    super(paramPushCommand); }

  @Override
  protected final void onHandle(PushCommand paramPushCommand) {
    String str1 = StringDecryptor._se_v1("").intern();
    if (paramPushCommand == null)
    {
      Logger2.logError(str1, "");
      return;
    }
    boolean bool1 = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    NotificationItemMessage localNotificationItemMessage = (NotificationItemMessage)paramPushCommand;
    boolean bool2 = AppUtils.isPackageAvailable(this.context, this.context.getPackageName());
    String str2 = StringDecryptor._se_v1("").intern();
    String str3 = StringDecryptor._se_v1("").intern();
    if (!bool2)
    {
      ExtrasMessage localExtrasMessage = new ExtrasMessage(2101L);
      HashMap<String, String> localHashMap2 = new HashMap<>();
      localHashMap2.put(str3, String.valueOf(localNotificationItemMessage.getMessageId()));
      String str7 = AppUtils2.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(str7))
        localHashMap2.put(str2, str7);
      localExtrasMessage.setExtras(localHashMap2);
      PushManager2.getInstance().sendCommand(localExtrasMessage);
      return;
    }
    ReportCommand localReportCommand = new ReportCommand(String.valueOf(localNotificationItemMessage.getMessageId()));
    PushManager2.getInstance().sendCommand(localReportCommand);
    Logger2.logWarn(str1, StringDecryptor._se_v1("").intern() + this.context.getPackageName() + StringDecryptor._se_v1("").intern() + bool1);
    if (!bool1)
    {
      ExtrasMessage localExtrasMessage2 = new ExtrasMessage(1020L);
      HashMap<String, String> localHashMap1 = new HashMap<>();
      localHashMap1.put(str3, String.valueOf(localNotificationItemMessage.getMessageId()));
      String str6 = AppUtils2.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(str6))
        localHashMap1.put(str2, str6);
      localExtrasMessage2.setExtras(localHashMap1);
      PushManager2.getInstance().sendCommand(localExtrasMessage2);
      return;
    }
    if (PushManager2.getInstance().shouldVerifyMessage() && !verifySignature(AppUtils2.getPublicKey(this.context), localNotificationItemMessage.getJson(), localNotificationItemMessage.getAlias()))
    {
      ExtrasMessage localExtrasMessage1 = new ExtrasMessage(1021L);
      HashMap<String, String> localHashMap = new HashMap<>();
      localHashMap.put(str3, String.valueOf(localNotificationItemMessage.getMessageId()));
      String str5 = AppUtils2.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(str5))
        localHashMap.put(str2, str5);
      localExtrasMessage1.setExtras(localHashMap);
      PushManager2.getInstance().sendCommand(localExtrasMessage1);
      return;
    }
    InsideNotificationItem localInsideNotificationItem = localNotificationItemMessage.getItem();
    if (localInsideNotificationItem != null)
    {
      int i = localInsideNotificationItem.getTargetType();
      String str4 = localInsideNotificationItem.getTragetContent();
      Logger2.logWarn(str1, StringDecryptor._se_v1("").intern() + i + StringDecryptor._se_v1("").intern() + str4);
      TaskExecutor.execute(new NotificationRunnable(this, localInsideNotificationItem, localNotificationItemMessage));
      return;
    }
    Logger2.logError(str1, StringDecryptor._se_v1("").intern());
    Logger2.traceDebug(this.context, StringDecryptor._se_v1("").intern() + localNotificationItemMessage.getMessageId());
    StatisticsUtils.reportMessageEvent(this.context, localNotificationItemMessage.getMessageId(), 1027L);
  }

  public static abstract interface Callback
  {
    public abstract void onFailure();

    public abstract void onSuccess();
  }
}
