/*
 * Exposes one process-wide Logger that forwards every call to a DefaultLogger held through
 * DelegateHolder. init configures it once from the application context: debug echo follows the
 * app's debuggable flag and the log directory defaults to a per-package folder.
 */
package com.meizu.cloud.pushsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LoggerFacade extends DelegateHolder<Logger> implements Logger {

  private static LoggerFacade instance;
  private boolean initialized = false;

  private LoggerFacade(Logger delegate) {
    super(delegate);
  }

  public static LoggerFacade getInstance() {
    // Double-checked creation under the class lock, so concurrent first calls build a single
    // instance.
    if (instance == null) {
      synchronized (LoggerFacade.class) {
        if (instance == null) {
          instance = new LoggerFacade(new DefaultLogger());
        }
      }
    }
    return instance;
  }

  public void init(Context context) {
    init(context, null);
  }

  public void init(Context context, String logDirPath) {
    // Only the first call has effect; later calls, even with another path, are ignored.
    if (initialized) return;
    initialized = true;
    setDebugEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    if (logDirPath == null) {
      // API 29 and above use the documents path from MzSystemUtils, older releases the external
      // storage root, each followed by a fixed string and the package name.
      if (Build.VERSION.SDK_INT >= 29) {// Android 10
        logDirPath = MzSystemUtils.getDocumentsPath(context) + StringDecryptor.decrypt("").intern() + context.getPackageName();
      } else {
        logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecryptor.decrypt("").intern() + context.getPackageName();
      }
    }
    setLogDirectory(logDirPath);
  }

  @Override
  public void setLogDirectory(String logDirectory) {
    // getDelegate returns the DefaultLogger made in getInstance unless a primary delegate is set.
    getDelegate().setLogDirectory(logDirectory);
  }

  @Override
  public void debug(String tag, String message) {
    getDelegate().debug(tag, message);
  }

  @Override
  public void error(String tag, String message, Throwable e) {
    getDelegate().error(tag, message, e);
  }

  @Override
  public void flush(boolean async) {
    getDelegate().flush(async);
  }

  @Override
  public boolean isDebugEnabled() {
    return getDelegate().isDebugEnabled();
  }

  @Override
  public void info(String tag, String message) {
    getDelegate().info(tag, message);
  }

  @Override
  public void setDebugEnabled(boolean isDebug) {
    getDelegate().setDebugEnabled(isDebug);
  }

  @Override
  public void warn(String tag, String message) {
    getDelegate().warn(tag, message);
  }

  @Override
  public void error(String tag, String msg) {
    getDelegate().error(tag, msg);
  }
}
