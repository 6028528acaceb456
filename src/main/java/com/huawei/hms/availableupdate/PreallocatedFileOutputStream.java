/*
 * Lets a plain OutputStream write into a RandomAccessFile whose length is set in advance, so
 * callers can seek to any offset and write a piece of data there. If the file cannot be opened,
 * the field stays null and seek, write and close all do nothing. A failure to set the length is
 * logged and the file is closed quietly. Neither failure throws from the constructor.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PreallocatedFileOutputStream extends OutputStream {
    public RandomAccessFile randomAccessFile;

    public PreallocatedFileOutputStream(File target, int preallocate) {
        final String msg = StringDecryptor._se_v1("").intern();
        final String tag = StringDecryptor._se_v1("").intern();
        try {
            randomAccessFile = new RandomAccessFile(target, StringDecryptor._se_v1("").intern());
            // setLength pads or truncates the file to exactly preallocate bytes, so passing
            // 1048576 gives a 1 MiB file before any data is written.
            randomAccessFile.setLength(preallocate);
        } catch (FileNotFoundException ignored) {
            HMSLog.e(tag, msg);
        } catch (IOException ignored) {
            IOUtils.closeQuietly(randomAccessFile);
            HMSLog.e(tag, msg);
        }
    }

    public void seek(long pos) throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.seek(pos);
        }
    }

    @Override
    public void close() throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
    }

    @Override
    public void write(int i) throws IOException {
        // Routes the single-byte form through the array form so that both share the null check.
        // Only the low 8 bits of i are written.
        write(new byte[] {(byte) i}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.write(buffer, offset, count);
        }
    }
}
