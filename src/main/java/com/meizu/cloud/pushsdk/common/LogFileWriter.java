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
      long l = file1.lastModified() - file2.lastModified();
      if (l > 0L)
        return -1;
      if (l == 0L)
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
    if (files != null && files.length > 7) {
      Arrays.sort(files, new FileAgeComparator());
      while (i < files.length) {
        files[i].delete();
        i++;
      }
    }
  }

  public void open(final String path) throws IOException {
    File file1 = new File(path);
    if (!file1.exists() && !file1.mkdirs())
      throw new IOException(StringDecryptor.decrypt("").intern() + path + StringDecryptor.decrypt("").intern());
    String str = dateFormat.format(new Date());
    File file2 = new File(path, str + StringDecryptor.decrypt("").intern());
    if (!file2.exists())
      if (!file2.createNewFile()) {
        Log.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + str + StringDecryptor.decrypt("").intern());
      } else {
        deleteOldLogs(file1);
      }
    writer = new BufferedWriter(new FileWriter(file2, true));
  }

  public void write(String line, String tag, String message) throws IOException {
    if (writer != null) {
      String str = line + tag + StringDecryptor.decrypt("").intern() + message;
      writer.write(encoder.encode(str.getBytes()));
      writer.write(StringDecryptor.decrypt("").intern());
    }
  }
}
