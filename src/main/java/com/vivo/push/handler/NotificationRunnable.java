/*
 * Runs on TaskExecutor after NotificationTask accepts a message, and decides whether the SDK shows
 * the notification itself. The app's callback sees a converted copy of the item first. If the app
 * claims the message, or the task gives a positive disabled reason, the runnable reports an event
 * and stops. Otherwise it picks the icon and large picture URLs and hands them to BigPicLoader,
 * whose NotificationCallback reports how loading ended.
 */
package com.vivo.push.handler;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.BigPicLoader;
import com.vivo.push.util.Logger;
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

  NotificationRunnable(NotificationTask task, InsideNotificationItem item, NotificationItemMessage message)
  {
    this.task = task;
    this.item = item;
    this.message = message;
  }

  @Override
  public final void run() {
    // A true return means the app handled the message itself, so nothing is shown and event 2120
    // is reported.
    boolean handledByApp = this.task.callback.onNotificationMessageArrived(this.task.context, NotificationConverter.convert(this.item));
    String appIdKey = StringDecryptor._se_v1("").intern();
    String messageIdKey = StringDecryptor._se_v1("").intern();
    String logPrefix = StringDecryptor._se_v1("").intern();
    String tag = StringDecryptor._se_v1("").intern();
    if (handledByApp)
    {
      Logger.logInfo(tag, logPrefix + this.task.context.getPackageName() + StringDecryptor._se_v1("").intern());
      Logger.traceInfo(this.task.context, StringDecryptor._se_v1("").intern());
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(this.message.getMessageId()));
      String appId = AppUtils.getAppId(this.task.context, this.task.context.getPackageName());
      if (!TextUtils.isEmpty(appId))
        extras.put(appIdKey, appId);
      StatisticsUtils.reportEvent(2120L, extras);
      return;
    }
    int disabledReason = this.task.checkNotificationEnabled();
    // Zero or a negative value lets display go ahead. A positive reason is logged and is also used
    // directly as the event code, widened from int to long.
    if (disabledReason > 0)
    {
      Logger.logInfo(tag, logPrefix + this.task.context.getPackageName() + StringDecryptor._se_v1("").intern() + disabledReason);
      Logger.traceInfo(this.task.context, StringDecryptor._se_v1("").intern() + String.valueOf(disabledReason));
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(this.message.getMessageId()));
      String appId = AppUtils.getAppId(this.task.context, this.task.context.getPackageName());
      if (!TextUtils.isEmpty(appId))
        extras.put(appIdKey, appId);
      StatisticsUtils.reportEvent(disabledReason, extras);
      return;
    }
    // The loader is created before the picture URL is settled. It gets the item, the message id,
    // the app's network permission and a callback bound to this runnable.
    BigPicLoader loader = new BigPicLoader(this.task.context, this.item, this.message.getMessageId(), this.task.callback.isAllowNet(this.task.context), new NotificationCallback(this));
    boolean showOnMobileNet = this.item.isShowBigPicOnMobileNet();
    String picUrl = this.item.getPurePicUrl();
    // The pure picture URL wins; the cover URL is used only when it is empty.
    if (TextUtils.isEmpty(picUrl))
      picUrl = this.item.getCoverUrl();
    if (!TextUtils.isEmpty(picUrl))
    {
      Logger.logDebug(tag, StringDecryptor._se_v1("").intern() + showOnMobileNet);
      if (!showOnMobileNet)
      {
        Logger.traceError(this.task.context, StringDecryptor._se_v1("").intern());
        NetworkInfo networkInfo = NetworkUtils.getNetworkInfo(this.task.context);
        // 0: not connected, 1: mobile, 2: wifi, 3: other
        int networkType;
        // Anything short of a connected network yields 0, so with no connection the picture URL is
        // kept.
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED)
        {
          networkType = 0;
        }
        else
        {
          int type = networkInfo.getType();
          networkType = type == ConnectivityManager.TYPE_WIFI ? 2 : type == ConnectivityManager.TYPE_MOBILE ? 1 : 3;
        }
        // Only a connected mobile network (type 1) drops the picture. With wifi (2), other (3) or
        // none (0), the URL is left alone.
        if (networkType == 1)
        {
          picUrl = null;
          this.item.clearCoverUrl();
          this.item.clearPurePicUrl();
        }
      }
      else
      {
        Logger.traceError(this.task.context, StringDecryptor._se_v1("").intern());
      }
    }
    // Element 0 is always the icon URL and element 1 the chosen picture URL, which may be null or
    // empty.
    loader.execute(new String[] { this.item.getIconUrl(), picUrl });
  }
}
