/*
 * Hashes strings to hex, encrypts files block by block, and frames encoded byte arrays between two
 * 8-character salts. digestHex feeds wrapWithSalt, which uses the first and last 8 hex characters
 * of a digest of the current time as head and tail. unwrapWithSalt strips those 16 bytes and
 * decodes what lies between, so the two must be used as a pair around ByteCodec. encryptFile
 * passes each chunk of up to 1024 bytes to PayloadEncryptor and deletes the output file if any
 * step throws.
 */
package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.util.codec.ByteCodec;
import com.getui.gtc.fileutil.FileUtils;
import com.getui.gtc.log.GtcLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class CryptoUtils {

    /**
     * 计算摘要，取前16字节转为32位十六进制字符串，失败返回null。
     */
    public static String digestHex(String s) {
        byte[] btInput = s.getBytes();
        char[] hexDigits = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdInst = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            char[] str = new char[32];
            int k = 0;
            // Only the first 16 digest bytes are read, each split into a high and a low nibble to
            // give 32 characters. The & 0xf masks off sign extension, so byte 0xA3 (-93) yields
            // 'a' then '3'. A digest shorter than 16 bytes throws inside the try, and the method
            // returns null.
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Throwable e) {
            //ig
        }
        return null;
    }

    /**
     * 使用PayloadEncryptor按1024字节分块加密文件，失败时删除输出文件。
     */
    public static void encryptFile(File in, File out, String publicKey) {
        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            bos = new BufferedOutputStream(fos);

            byte[] inb = new byte[1024];
            int len;
            while ((len = fis.read(inb)) != -1) {
                // Each read is copied to an exact-length array, so a short final read, e.g. 300 of
                // 1024 bytes, is encrypted without leftover bytes. Every chunk is encrypted on its
                // own, and the results are written back to back.
                byte[] out0 = new byte[len];
                System.arraycopy(inb, 0, out0, 0, len);

                byte[] encryptedBytes = PayloadEncryptor.encrypt(out0, publicKey);
                bos.write(encryptedBytes);
            }

            bos.flush();
        } catch (Exception e) {
            GtcLogger.error(e);
            // A partly written output is removed so that no truncated file remains, while the
            // input file is left untouched.
            FileUtils.deleteRecursive(out);
        } finally {
            IOUtils.safeClose(fis);
            IOUtils.safeClose(bos);
            IOUtils.safeClose(fos);
        }
    }

    /**
     * 编码后在首尾各补8字节时间戳摘要
     */
    public static byte[] wrapWithSalt(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] packed = ByteCodec.encode(bytes);
        byte[] output = null;
        if (null != packed) {
            String timestamp = digestHex(String.valueOf(System.currentTimeMillis()));
            int len = packed.length;
            // The output is 8 + packed.length + 8 bytes, so 100 encoded bytes give a 116-byte
            // result.
            output = new byte[16 + len];
            assert timestamp != null;
            // The head is hex characters 0-7 and the tail is characters 24-31 of the time digest.
            // Each hex character is one byte, so each copy is exactly 8 bytes.
            byte[] m = timestamp.substring(0, 8).getBytes();
            byte[] n = timestamp.substring(24, 32).getBytes();
            System.arraycopy(m, 0, output, 0, 8);
            System.arraycopy(packed, 0, output, 8, len);
            System.arraycopy(n, 0, output, 8 + len, 8);
        }
        return output;
    }

    /**
     * 去掉首尾各8字节后解码
     */
    public static byte[] unwrapWithSalt(byte[] bytes) {
        // Input under 16 bytes cannot hold both salts and returns null. Exactly 16 bytes passes an
        // empty array to ByteCodec.decode.
        if (bytes == null || bytes.length < 16) {
            return null;
        }
        byte[] tempBuffer = new byte[bytes.length - 16];
        System.arraycopy(bytes, 8, tempBuffer, 0, bytes.length - 16);
        byte[] outBuffer = ByteCodec.decode(tempBuffer);
        return outBuffer;
    }
}
