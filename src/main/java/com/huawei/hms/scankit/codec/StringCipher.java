package com.huawei.hms.scankit.codec;

/**
 * A cipher that turns text into hex ciphertext under a hex key and back.
 */
public interface StringCipher {
    String encryptString(String keyHex, String plainText);

    String encrypt(String keyHex, byte[] plainBytes);

    String decrypt(String keyHex, String cipherHex);
}
