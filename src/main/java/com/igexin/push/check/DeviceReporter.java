/*
 * Sends a device description in the background. uploadBiInfo starts a thread that checks
 * shouldReport against a stored timestamp and stores the current time before sending. It then
 * builds a JSON object whose device field is the ByteUtils-encoded output of buildDeviceInfo, and
 * posts the PreferenceStore-encoded JSON through HttpUtil. The callback receives the outcome on
 * that worker thread.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.PreferenceStore;
import com.igexin.b.a.base64.ByteUtils;
import com.igexin.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.properties.PropertyFileStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceReporter
{
  private static final int DEFAULT_TIMEOUT = 10000;
  private static final String LOG_TAG = "";

  // True when more than a day has passed since the last report.
  static boolean shouldReport()
  {
    boolean due = false;
    try
    {
      long lastReport = PropertyFileStore.getInstance().getLong(StringDecryptor._se_v1("").intern());
      if (System.currentTimeMillis() - lastReport > 86400000L) {
        due = true;
      }
    }
    catch (Exception exception) {}
    return due;
  }

  /**
   * Joins fields with one separator in a fixed order: formatted current time, manifest meta value,
   * a constant, whether the native library file exists, identifier or empty, model, SDK, release,
   * context info, system info, package name, and optionally the crypto error text. Fields are
   * positional, so keep this order.
   */
  static String buildDeviceInfo(Context context)
  {
    String packageName = context.getPackageName();
    String metaValue = null;
    try
    {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      if ((applicationInfo != null) && (applicationInfo.metaData != null)) {
        // If this lookup fails, metaValue stays null and StringBuilder appends the text "null".
        metaValue = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
      }
    }
    catch (Exception exception) {}
    String sdkVersion = Build.VERSION.SDK;
    String release = Build.VERSION.RELEASE;
    String libraryPath = context.getApplicationInfo().nativeLibraryDir + File.separator + StringDecryptor._se_v1("").intern();
    File libraryFile = new File(libraryPath);
    StringBuilder builder = new StringBuilder();
    builder.append(new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault()).format(new Date()));
    String separator = StringDecryptor._se_v1("").intern();
    builder.append(separator);
    builder.append(metaValue);
    builder.append(separator);
    builder.append(StringDecryptor._se_v1("").intern());
    builder.append(separator);
    builder.append(libraryFile.exists());
    builder.append(separator);
    builder.append(DeviceInfo.getIdentifier() == null ? "" : DeviceInfo.getIdentifier());
    builder.append(separator);
    builder.append(Build.MODEL);
    builder.append(separator);
    builder.append(sdkVersion);
    builder.append(separator);
    builder.append(release);
    builder.append(separator);
    builder.append(DeviceInfo.getContextInfo(context));
    builder.append(separator);
    builder.append(DeviceInfo.getSystemInfo());
    builder.append(separator);
    builder.append(packageName);
    // When the error text is null, the last field and its separator are left out, so the field
    // count varies.
    if (CryptoHelper.errorMessage != null)
    {
      builder.append(separator);
      builder.append(CryptoHelper.errorMessage);
    }
    DebugLog.log(StringDecryptor._se_v1("").intern() + builder.toString());
    return builder.toString();
  }

  public static void uploadBiInfo(final ReportCallback callback, final Context context)
  {
    new Thread(new Runnable()
    {
      @Override
      public final void run()
      {
        boolean success = false;
        try
        {
          if (DeviceReporter.shouldReport())
          {
            // The timestamp is saved before the request, so a failed upload still waits another
            // day before retrying.
            PropertyFileStore.getInstance().putValue(StringDecryptor._se_v1("").intern(), Long.valueOf(System.currentTimeMillis()));
            JSONObject json = new JSONObject();
            json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            json.put(StringDecryptor._se_v1("").intern(),
                new String(ByteUtils.encode(DeviceReporter.buildDeviceInfo(context).getBytes()), StringDecryptor._se_v1("").intern()));
            byte[] response = HttpUtil.postBytes(SDKUrlConfig.getBiUploadServiceUrl(), PreferenceStore.encode(json.toString().getBytes()));
            if (response != null) {
              String responseText = new String(response);
            }
            // Set whether or not a response arrived; only a thrown exception or a report that is
            // not yet due leaves it false.
            success = true;
          }
        }
        catch (Throwable throwable)
        {
          DebugLog.log(StringDecryptor._se_v1("").intern() + throwable.toString());
        }
        // Runs after every outcome on the worker thread; a null callback is skipped.
        ReportCallback resultCallback = callback;
        if (resultCallback != null) {
          resultCallback.onResult(success);
        }
      }
    }).start();
  }

  private static String getDeviceInfo(Context context)
  {
    return buildDeviceInfo(context);
  }

  private static boolean isReportDue()
  {
    return shouldReport();
  }

  public static abstract interface ReportCallback
  {
    public abstract void onResult(boolean success);
  }
}
