package com.vivo.push.handler;

import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.BigPicLoader;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.StatisticsUtils;

import java.util.HashMap;

final class NotificationRunnable
  implements Runnable
{
  final NotificationTask task;
  final InsideNotificationItem item;
  final NotificationItemMessage message;

  NotificationRunnable(NotificationTask paramNotificationTask, InsideNotificationItem paramInsideNotificationItem, NotificationItemMessage paramNotificationItemMessage)
  {
    this.task = paramNotificationTask;
    this.item = paramInsideNotificationItem;
    this.message = paramNotificationItemMessage;
  }

  @Override
  public final void run() {
    boolean bool1 = this.task.callback.onNotificationMessageArrived(this.task.context, NotificationConverter.convert(this.item));
    String str1 = StringDecryptor._se_v1("").intern();
    String str2 = StringDecryptor._se_v1("").intern();
    String str3 = StringDecryptor._se_v1("").intern();
    String str4 = StringDecryptor._se_v1("").intern();
    if (bool1)
    {
      Logger2.logInfo(str4, str3 + this.task.context.getPackageName() + StringDecryptor._se_v1("").intern());
      Logger2.traceInfo(this.task.context, StringDecryptor._se_v1("").intern());
      HashMap<String, String> localHashMap2 = new HashMap<>();
      localHashMap2.put(str2, String.valueOf(this.message.getMessageId()));
      String str8 = AppUtils2.getAppId(this.task.context, this.task.context.getPackageName());
      if (!TextUtils.isEmpty(str8))
        localHashMap2.put(str1, str8);
      StatisticsUtils.reportEvent(2120L, localHashMap2);
      return;
    }
    int k = this.task.checkNotificationEnabled();
    if (k > 0)
    {
      Logger2.logInfo(str4, str3 + this.task.context.getPackageName() + StringDecryptor._se_v1("").intern() + k);
      Logger2.traceInfo(this.task.context, StringDecryptor._se_v1("").intern() + String.valueOf(k));
      HashMap<String, String> localHashMap3 = new HashMap<>();
      localHashMap3.put(str2, String.valueOf(this.message.getMessageId()));
      String str5 = AppUtils2.getAppId(this.task.context, this.task.context.getPackageName());
      if (!TextUtils.isEmpty(str5))
        localHashMap3.put(str1, str5);
      StatisticsUtils.reportEvent(k, localHashMap3);
      return;
    }
    BigPicLoader localBigPicLoader = new BigPicLoader(this.task.context, this.item, this.message.getMessageId(), this.task.callback.isAllowNet(this.task.context), new NotificationCallback(this));
    boolean bool2 = this.item.isShowBigPicOnMobileNet();
    String str6 = this.item.getPurePicUrl();
    if (TextUtils.isEmpty(str6))
      str6 = this.item.getCoverUrl();
    if (!TextUtils.isEmpty(str6))
    {
      String str7 = String.valueOf(bool2);
      Logger2.logDebug(str4, StringDecryptor._se_v1("").intern() + str7);
      if (!bool2)
      {
        Logger2.traceError(this.task.context, StringDecryptor._se_v1("").intern());
        NetworkInfo localNetworkInfo = NetworkUtils.getNetworkInfo(this.task.context);
        // 0: not connected, 1: mobile, 2: wifi, 3: other
        int i;
        if (localNetworkInfo == null || localNetworkInfo.getState() != NetworkInfo.State.CONNECTED)
        {
          i = 0;
        }
        else
        {
          int type = localNetworkInfo.getType();
          i = type == 1 ? 2 : type == 0 ? 1 : 3;
        }
        if (i == 1)
        {
          str6 = null;
          this.item.clearCoverUrl();
          this.item.clearPurePicUrl();
        }
      }
      else
      {
        Logger2.traceError(this.task.context, StringDecryptor._se_v1("").intern());
      }
    }
    localBigPicLoader.execute(new String[] { this.item.getIconUrl(), str6 });
  }
}
