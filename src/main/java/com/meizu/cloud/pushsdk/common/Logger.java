/*
 * The logging contract: leveled, tagged log calls, a log directory, a flush that may run
 * asynchronously, and a debug switch.
 */
package com.meizu.cloud.pushsdk.common;

public interface Logger {

  void setLogDirectory(String logDirectory);

  void debug(String tag, String message);

  void info(String tag, String message);

  void warn(String tag, String message);

  void error(String tag, String message);

  void error(String tag, String message, Throwable throwable);

  void flush(boolean async);

  boolean isDebugEnabled();

  void setDebugEnabled(boolean enabled);
}
