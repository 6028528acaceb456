/*
 * Buffers log entries in memory and appends them in batches to a file through LogFileWriter,
 * echoing each call to logcat only when debug is enabled. Each logging method, holding the entry
 * list's lock, arms a delayed flush if the buffer is empty, adds the entry, then flushes when the
 * buffer is full. flush snapshots and clears the buffer under that lock, cancels the timer, and
 * writes outside the lock, normally on one background thread.
 */
package com.meizu.cloud.pushsdk.common;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class DefaultLogger implements Logger {

  /**
   * Captures one record; the header line is built at construction, so the timestamp, process id
   * and thread id are those of the logging call, not of the later flush.
   */
  class LogEntry {
    final String line;
    final String tag;
    final String message;

    public LogEntry(final String level, final String tag, final String message) {
      String time = dateFormat.format(new Date());
      String separator = StringDecryptor.decrypt("").intern();
      line = time + separator + processId + StringDecryptor.decrypt("").intern() + Thread.currentThread().getId() + separator + level + "";
      this.tag = tag;
      this.message = message;
    }
  }

  private long flushIntervalSeconds = 60L;
  private int maxBufferSize = 10;
  private boolean debugEnabled = false;
  private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecryptor.decrypt("").intern());
  /**
   * Shared buffer; also used as the monitor that makes check, add and flush in the logging methods
   * atomic against the snapshot taken in flush.
   */
  private final List<LogEntry> entries = Collections.synchronizedList(new ArrayList());
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecryptor.decrypt("").intern();
  private final LogFileWriter fileWriter = new LogFileWriter();
  private final String processId = String.valueOf(android.os.Process.myPid());
  /**
   * One worker with an unbounded queue, so asynchronous flushes run one at a time in submission
   * order; with allowCoreThreadTimeOut set in the constructor the thread exits after 30 idle
   * seconds.
   */
  private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory().withName(StringDecryptor.decrypt("").intern()).build());

  public DefaultLogger() {
    executor.allowCoreThreadTimeOut(true);
  }

  private void addEntry(final LogEntry logEntry) {
    try {
      entries.add(logEntry);
    } catch (Exception exception) {
      String message = StringDecryptor.decrypt("").intern() + exception.getMessage();
      Log.e(StringDecryptor.decrypt("").intern(), message);
    }
  }

  /**
   * Arms the timer only for the first entry after a flush, so later entries of the same batch do
   * not push the 60-second deadline back.
   */
  private void scheduleFlush() {
    if (entries.size() == 0) {
      mainHandler.postDelayed(new Runnable() {
        public void run() {
          flush(true);
        }
      }, 1000L * flushIntervalSeconds);
    }
  }

  /**
   * Compares for equality, so with the default of 10 the tenth buffered entry triggers an
   * asynchronous flush.
   */
  private void flushIfFull() {
    if (entries.size() == maxBufferSize) {
      flush(true);
    }
  }

  @Override
  public void setLogDirectory(final String logDirectory) {
    this.logDirectory = logDirectory;
  }

  @Override
  public void debug(final String tag, final String message) {
    if (debugEnabled) {
      Log.d(tag, message);
    }
    synchronized (entries) {
      scheduleFlush();
      addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag, message));
      flushIfFull();
    }
  }

  @Override
  public void error(final String tag, final String message, final Throwable throwable) {
    if (debugEnabled) {
      Log.e(tag, message, throwable);
    }
    synchronized (entries) {
      scheduleFlush();
      LogEntry logEntry = new LogEntry(StringDecryptor.decrypt("").intern(), tag, message + StringDecryptor.decrypt("").intern() + Log.getStackTraceString(throwable));
      addEntry(logEntry);
      flushIfFull();
    }
  }

  @Override
  public void flush(final boolean async) {
    Runnable runnable = new Runnable() {

      public void run() {
        List<LogEntry> listOfEntries;
        synchronized (entries) {
          // Drops every pending callback and message on the main-thread handler, which cancels the
          // timed flush armed by scheduleFlush.
          mainHandler.removeCallbacksAndMessages(null);
          listOfEntries = new ArrayList<>(entries);
          entries.clear();
        }
        // File errors are swallowed; the snapshot has already been cleared from the buffer, so
        // entries in it are not retried.
        try {
          fileWriter.open(logDirectory);
          for (final LogEntry logEntry : listOfEntries)
            fileWriter.write(logEntry.line, logEntry.tag, logEntry.message);
        } catch (Exception exception) {
        } finally {
          try {
            fileWriter.close();
          } catch (Exception exception) {

          }
        }
      }
    };
    // With async false, or no executor, the write runs on the calling thread.
    if (async && executor != null) {
      executor.execute(runnable);
      return;
    }
    runnable.run();
  }

  @Override
  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  @Override
  public void info(final String tag, final String message) {
    if (debugEnabled) {
      Log.i(tag, message);
    }
    synchronized (entries) {
      scheduleFlush();
      addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag, message));
      flushIfFull();
    }
  }

  @Override
  public void setDebugEnabled(final boolean enabled) {
    debugEnabled = enabled;
  }

  @Override
  public void warn(final String tag, final String message) {
    if (debugEnabled) {
      Log.w(tag, message);
    }
    synchronized (entries) {
      scheduleFlush();
      addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag, message));
      flushIfFull();
    }
  }

  @Override
  public void error(String tag, String msg) {
    if (debugEnabled) {
      Log.e(tag, msg);
    }
    synchronized (entries) {
      scheduleFlush();
      addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag, msg));
      flushIfFull();
    }
  }
}
