/*
 * File helpers: closing a stream with any failure only logged, deleting a file or a whole
 * directory tree, and computing a streamed digest of a file's contents rendered as hex through
 * ByteAccumulator.toHex. Each of them reports failure through its return value and the log rather
 * than by throwing the caught exceptions.
 */
package com.huawei.updatesdk.stringpool;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.support.log.ErrorLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileOps {

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            ErrorLogger.logException(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
        }
    }

    public static boolean deleteRecursively(File file) {
        // A null or missing file counts as already deleted and returns true.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        // Children are deleted depth first and their results are ignored; the directory's own
        // delete then returns false if any child is left.
        File[] fileList = file.listFiles();
        if (fileList != null && fileList.length > 0) {
            for (File subFile : fileList) {
                deleteRecursively(subFile);
            }
        }
        return file.delete();
    }

    /**
     * 计算文件的摘要.
     *
     * @param filePath 文件的绝对路径，其所在目录必须存在
     * @param algorithm 算法名称，如 MD5（128位）、SHA-1（160位）、SHA-256（256位）
     * @return 文件的摘要，16进制表达
     */
    public static String fileDigest(String filePath, String algorithm) {
        String closeErrorMessage = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        String ret = null;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileInputStream fileIn = null;
        try {
            MessageDigest algor = MessageDigest.getInstance(algorithm);
            fileIn = new FileInputStream(filePath);
            // Reads in 1024-byte chunks, so a large file is hashed without being loaded whole.
            byte[] buffer = new byte[1024];
            long readCount = 0;
            int byteRead;
            while ((byteRead = fileIn.read(buffer)) != -1) {
                algor.update(buffer, 0, byteRead);
                readCount += byteRead;
            }
            // An empty file yields no hex, so callers get null both for zero-length files and for
            // every caught failure; otherwise the digest becomes upper-case hex, 32 characters for
            // MD5's 16 bytes.
            if (readCount > 0) {
                ret = ByteAccumulator.toHex(algor.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } catch (FileNotFoundException e) {
            ErrorLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } catch (IOException e) {
            ErrorLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } catch (IllegalArgumentException e) {
            ErrorLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            ErrorLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    ErrorLogger.logError(tag, closeErrorMessage);
                }
            }
        }
        return ret;
    }
}
