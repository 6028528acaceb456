/*
 * Computes the delay before the next reconnect attempt and stores it in the shared
 * PushConfig.reconnectInterval, so each call grows the value left by the previous call. The
 * backoff only advances when the network is available, both push flags are on, the time is outside
 * quiet hours and the expiry check passes. In every other case the call returns the 1200000 ms
 * maximum and leaves the stored interval unchanged.
 */
package com.igexin.push.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.check.PushCheck;
import com.igexin.push.core.PushConfig;

public final class BackoffScheduler implements IntervalProvider {
   public static final String SEPARATOR = "";

   @Override
   public final long nextInterval() {
      boolean quietHours = PushCheck.isInQuietHours(System.currentTimeMillis());
      boolean expired = PushCheck.isExpired();
      // The network flag is refreshed first because the condition below reads this shared field,
      // not a local copy.
      PushConfig.networkAvailable = PushCheck.isNetworkAvailable();
      boolean pushEnabled = PushConfig.pushSwitch;
      boolean serviceActive = PushConfig.featureEnabled;
      boolean networkConnected = PushConfig.networkAvailable;
      DebugLog.log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(PushConfig.pushSwitch).append(StringDecryptor.decrypt("").intern()).append(PushConfig.featureEnabled).append(StringDecryptor.decrypt("").intern()).append(quietHours).append(StringDecryptor.decrypt("").intern()).append(expired).append(StringDecryptor.decrypt("").intern()).append(PushConfig.networkAvailable).toString());
      long interval;
      if (PushConfig.networkAvailable && PushConfig.pushSwitch && PushConfig.featureEnabled && !quietHours && expired) {
         // Grow the interval step by step, capped at 1200000 ms.
         if (PushConfig.reconnectInterval <= 0L) {
            interval = 1L;
         } else {
            if (PushConfig.reconnectInterval <= 300L) {
               interval = PushConfig.reconnectInterval + 150L;
            } else if (PushConfig.reconnectInterval <= 10000L) {
               interval = PushConfig.reconnectInterval + 500L;
            } else if (PushConfig.reconnectInterval <= 30000L) {
               interval = PushConfig.reconnectInterval + 1500L;
            } else {
               interval = PushConfig.reconnectInterval + 120000L;
            }
         }

         PushConfig.reconnectInterval = interval;
         // The cap is applied after the step, e.g. 1151500 + 120000 = 1271500 becomes 1200000.
         // Later calls add 120000 and clamp again, so the value stays at the cap.
         if (PushConfig.reconnectInterval > 1200000L) {
            PushConfig.reconnectInterval = 1200000L;
         }

         interval = PushConfig.reconnectInterval;
         DebugLog.log(StringDecryptor.decrypt("").intern().concat(String.valueOf(interval)));
      } else {
         DebugLog.log(StringDecryptor.decrypt("").intern(), new Object[0]);
         interval = 1200000L;
      }

      return interval;
   }
}
