/*
 * Checks a key string's bytes and encrypts one data block with it through CryptTools, passing no
 * IV. encrypt converts the string with the platform default charset and delegates to
 * encryptWithKey.
 */
package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

/**
 * 使用给定密钥加密数据
 */
public final class PayloadEncryptor {

    /**
     * 加密方法
     *
     * @param srcData       源数据
     * @param publicKey     密钥字符串
     */
    public static byte[] encrypt(byte[] srcData, String publicKey) {
        return encryptWithKey(srcData, publicKey.getBytes());
    }

    /**
     * 使用密钥加密，失败返回null
     */
    private static byte[] encryptWithKey(byte[] srcData, byte[] keyBytes) {
        // An invalid key or an empty source throws IllegalArgumentException, but a failure inside
        // the cipher is printed and returns null. Callers must therefore handle both an exception
        // and a null result.
        if (!isValidKey(keyBytes)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        if (srcData.length <= 0) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        String algorithm = StringDecryptor._se_v1("").intern();
        // 生成密钥
        SecretKey secretKey = CryptTools.wrapperKey(algorithm, keyBytes);
        byte[] encryptBytes = null;
        // 加密
        try {
            encryptBytes = CryptTools.encrypt(algorithm, secretKey, null, srcData);
        } catch (Exception e) {
            e.printStackTrace();
            encryptBytes = null;
        }
        return encryptBytes;
    }

    /**
     * 是否是有效密钥：长度在1~256字节之间，且0x0E字节不超过3个
     *
     * @param content   字节数组
     * @return          true:有效   false:无效
     */
    private static boolean isValidKey(byte[] content) {
        if (content.length > 0 && content.length <= 256) {
            // 统计0x0E字节个数
            int escape = 0;
            for (int i = 0; i < content.length; i++) {
                // escape grows only when the byte is 0x0E, because && short-circuits. The fourth
                // such byte returns false, so a key with three 0x0E bytes still passes.
                if ((0xFF & content[i]) == 0x0E && ++ escape > 3) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
