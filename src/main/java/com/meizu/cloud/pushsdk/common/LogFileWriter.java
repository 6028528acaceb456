/*
 * Appends encoded log records to a file chosen by the current formatted time and prunes old files
 * with the same suffix. Callers open a directory, write any number of records, then close; write
 * does nothing while no writer is open.
 */
package com.meizu.cloud.pushsdk.common;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {

  // Orders files newest first
  class FileAgeComparator implements Comparator<File> {
    public int compareByModified(File file1, File file2) {
      // Example: file1 modified at 2000 and file2 at 1000 give a difference of 1000, so -1 and
      // file1 sorts first.
      long difference = file1.lastModified() - file2.lastModified();
      if (difference > 0L)
        return -1;
      if (difference == 0L)
        return 0;
      return 1;
    }

    @Override
    public int compare(File file1, File file2) {
      return compareByModified(file1, file2);
    }
  }

  private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecryptor.decrypt("").intern());
  private final LogEncoder encoder = new LogEncoder(StringDecryptor.decrypt("").intern());
  private BufferedWriter writer;

  public void close() throws IOException {
    if (writer != null) {
      writer.flush();
      writer.close();
      writer = null;
    }
  }

  // Keeps the seven newest log files and deletes the rest
  void deleteOldLogs(final File directory) {
    FileFilter fileFilter = new FileFilter() {
      public boolean accept(final File file) {
        return file.getName().endsWith(StringDecryptor.decrypt("").intern());
      }
    };
    int i = 7;
    File[] files = directory.listFiles(fileFilter);
    // A null listing or seven or fewer files leaves the directory unchanged; with 10 files,
    // indices 7 to 9, the three oldest, are deleted.
    if (files != null && files.length > 7) {
      Arrays.sort(files, new FileAgeComparator());
      while (i < files.length) {
        files[i].delete();
        i++;
      }
    }
  }

  public void open(final String path) throws IOException {
    File directory = new File(path);
    if (!directory.exists() && !directory.mkdirs())
      throw new IOException(StringDecryptor.decrypt("").intern() + path + StringDecryptor.decrypt("").intern());
    String date = dateFormat.format(new Date());
    // Records share a file while the formatted time stays the same, and a new value starts a new
    // file.
    File logFile = new File(path, date + StringDecryptor.decrypt("").intern());
    // Pruning runs only when this call created the file; if creation fails it is only logged and
    // the FileWriter below is still opened in append mode.
    if (!logFile.exists())
      if (!logFile.createNewFile()) {
        String message = StringDecryptor.decrypt("").intern() + date + StringDecryptor.decrypt("").intern();
        Log.e(StringDecryptor.decrypt("").intern(), message);
      } else {
        deleteOldLogs(directory);
      }
    writer = new BufferedWriter(new FileWriter(logFile, true));
  }

  public void write(String line, String tag, String message) throws IOException {
    if (writer != null) {
      // The entry bytes use the platform default charset, and each encoded record is followed by a
      // fixed terminator string.
      String entry = line + tag + StringDecryptor.decrypt("").intern() + message;
      writer.write(encoder.encode(entry.getBytes()));
      writer.write(StringDecryptor.decrypt("").intern());
    }
  }
}
