/*
 * Reports how loading a notification's images ended. It implements NotificationTask.Callback and
 * is built by NotificationRunnable around itself, so both methods read the message id and the app
 * context through that runnable's task. Each outcome goes to StatisticsUtils.reportEvent as a
 * string map, with a different event code for failure and success.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushManager2;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.StatisticsUtils;

import java.util.HashMap;

final class NotificationCallback
  implements NotificationTask.Callback
{
  final NotificationRunnable runnable;

  NotificationCallback(NotificationRunnable runnable)
  {
    this.runnable = runnable;
  }

  @Override
  public final void onFailure() {
    HashMap<String, String> extras = new HashMap<>();
    extras.put(StringDecryptor._se_v1("").intern(), String.valueOf(this.runnable.message.getMessageId()));
    String appId = AppUtils.getAppId(this.runnable.task.context, this.runnable.task.context.getPackageName());
    if (!TextUtils.isEmpty(appId))
      extras.put(StringDecryptor._se_v1("").intern(), appId);
    StatisticsUtils.reportEvent(2122L, extras);
  }

  @Override
  public final void onSuccess() {
    long serviceVersion = PushManager2.getInstance().getServiceVersion();
    // Older service versions are skipped except 1340: for example, 1399 logs and returns, while
    // 1340 and 1400 both go on to report event 6.
    if ((serviceVersion < 1400L) && (serviceVersion != 1340L))
    {
      String message = StringDecryptor._se_v1("").intern() + serviceVersion;
      Logger.logInfo(StringDecryptor._se_v1("").intern(), message);
      return;
    }
    HashMap<String, String> extras = new HashMap<>();
    String key = StringDecryptor._se_v1("").intern();
    String value = StringDecryptor._se_v1("").intern();
    // The same value string also fills two later keys.
    extras.put(key, value);
    extras.put(StringDecryptor._se_v1("").intern(), String.valueOf(this.runnable.message.getMessageId()));
    String appId = AppUtils.getAppId(this.runnable.task.context, this.runnable.task.context.getPackageName());
    if (!TextUtils.isEmpty(appId))
      extras.put(StringDecryptor._se_v1("").intern(), appId);
    extras.put(StringDecryptor._se_v1("").intern(), value);
    extras.put(StringDecryptor._se_v1("").intern(), value);
    StatisticsUtils.reportEvent(6L, extras);
  }
}
