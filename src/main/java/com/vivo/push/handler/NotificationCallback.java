package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushManager2;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.StatisticsUtils;

import java.util.HashMap;

final class NotificationCallback
  implements NotificationTask.Callback
{
  final NotificationRunnable runnable;

  NotificationCallback(NotificationRunnable paramNotificationRunnable)
  {
    this.runnable = paramNotificationRunnable;
  }

  @Override
  public final void onFailure() {
    HashMap<String, String> localHashMap1 = new HashMap<>();
    localHashMap1.put(StringDecryptor._se_v1("").intern(), String.valueOf(this.runnable.message.getMessageId()));
    String str = AppUtils2.getAppId(this.runnable.task.context, this.runnable.task.context.getPackageName());
    if (!TextUtils.isEmpty(str))
      localHashMap1.put(StringDecryptor._se_v1("").intern(), str);
    StatisticsUtils.reportEvent(2122L, localHashMap1);
  }

  @Override
  public final void onSuccess() {
    long l = PushManager2.getInstance().getServiceVersion();
    if ((l < 1400L) && (l != 1340L))
    {
      Logger2.logInfo(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + l);
      return;
    }
    HashMap<String, String> localHashMap = new HashMap<>();
    String str2 = StringDecryptor._se_v1("").intern();
    localHashMap.put(StringDecryptor._se_v1("").intern(), str2);
    localHashMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(this.runnable.message.getMessageId()));
    String str4 = AppUtils2.getAppId(this.runnable.task.context, this.runnable.task.context.getPackageName());
    if (!TextUtils.isEmpty(str4))
      localHashMap.put(StringDecryptor._se_v1("").intern(), str4);
    localHashMap.put(StringDecryptor._se_v1("").intern(), str2);
    localHashMap.put(StringDecryptor._se_v1("").intern(), str2);
    StatisticsUtils.reportEvent(6L, localHashMap);
  }
}
