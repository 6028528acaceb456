/*
 * Resolves a device identifier once per process and caches it in a static field. A system property
 * read through SystemProperties picks the source: when it is empty the id comes from telephony,
 * otherwise from Build.SERIAL combined with a fallback id.
 */
package com.meizu.cloud.pushsdk.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.common.reflect.ReflectResult;

public class DeviceIdUtils {

  private static String cachedDeviceId = "";

  public static String getDeviceId(Context context) {
    // Only a non-empty value counts as cached; a null or empty result is recomputed on the next
    // call.
    if (!TextUtils.isEmpty(cachedDeviceId)) {
      return cachedDeviceId;
    }
    if (isPropertyEmpty()) {
      cachedDeviceId = getDeviceIdFromTelephony(context);
    } else {
      cachedDeviceId = buildSerialDeviceId(context);
    }
    return cachedDeviceId;
  }

  public static boolean isPropertyEmpty() {
    String value = SystemProperties.getSystemProperty(StringDecryptor.decrypt("").intern());
    if (!TextUtils.isEmpty(value)) {
      DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + value);
      return false;
    }
    DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
    return true;
  }

  public static String getDeviceIdFromTelephony(Context context) {
    String deviceId = null;
    try {
      ReflectClass reflectClass = ReflectClass.forName(StringDecryptor.decrypt("").intern());
      ReflectResult reflectResult = reflectClass.getMethod(StringDecryptor.decrypt("").intern(), new Class[0]).invoke();
      // The reflected no-argument call wins when it succeeds with a non-empty string; otherwise
      // TelephonyManager is asked, and a null manager leaves the id null.
      if (reflectResult.success && !TextUtils.isEmpty((CharSequence) reflectResult.result)) {
        deviceId = (String) reflectResult.result;
      } else {
        TelephonyManager telephonyManager =
            (TelephonyManager)context.getSystemService(StringDecryptor.decrypt("").intern());
        if (telephonyManager != null) {
          deviceId = telephonyManager.getDeviceId();
        }
      }
    } catch (Exception exception) {
      // Any exception is printed and the method returns null.
      exception.printStackTrace();
    }
    return deviceId;
  }

  public static String getDeviceIdFallback(Context context) {
    // Returns null for every context.
    return null;
  }

  private static String buildSerialDeviceId(Context context) {
    StringBuilder stringBuilder = new StringBuilder();
    String serial = Build.SERIAL;
    String message = StringDecryptor.decrypt("").intern() + serial;
    DebugLogger.i(StringDecryptor.decrypt("").intern(), message);
    // Example: serial S1 and fallback id ab give S1 followed by AB once the fixed substring is
    // removed; an empty serial or empty fallback id yields null.
    if (!TextUtils.isEmpty(serial)) {
      stringBuilder.append(serial);
      String fallbackId = getDeviceIdFallback(context);
      DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + fallbackId);
      if (!TextUtils.isEmpty(fallbackId))
        return stringBuilder.append(fallbackId.replace(StringDecryptor.decrypt("").intern(), "").toUpperCase()).toString();
    }
    return null;
  }
}
