/*
 * Encrypts and decrypts strings with a hex-encoded key through a javax.crypto Cipher that uses an
 * IV. Encryption takes an IV from ByteUtil.generateIv, encrypts the bytes, and returns the IV's
 * hex followed by the ciphertext's hex. Decryption splits that same layout at character 32,
 * decodes the key from hex, and runs the cipher in decrypt mode. The transformation, key
 * algorithm, charset and log texts are all looked up from StringDecryptor at run time. Failures
 * are either logged through Logger2 or simply turned into an empty string or empty byte array, so
 * no checked exception reaches callers.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher implements StringCipher {
    /**
     * Resolved once when the class loads and used only by aesDecrypt to turn plaintext bytes back
     * into text; encryptString looks up its own charset name separately.
     */
    public static final Charset charset = Charset.forName(StringDecryptor.decrypt("").intern());

    // The first 32 characters hold the IV, the remainder the ciphertext.
    private Pair<byte[], byte[]> splitKeyIv(String ivAndCipherHex) {
        // Input shorter than 32 characters cannot hold the IV, so both halves come back empty and
        // aesDecrypt then rejects them. For a 40-character input, characters 0–31 become the IV
        // and characters 32–39 the ciphertext.
        if (TextUtils.isEmpty(ivAndCipherHex) || ivAndCipherHex.length() < 32) {
            return new Pair<>(new byte[0], new byte[0]);
        }
        return new Pair<>(ByteUtil.hexToBytes(ivAndCipherHex.substring(0, 32)),
                ByteUtil.hexToBytes(ivAndCipherHex.substring(32)));
    }

    private String encryptWithIv(String keyHex, byte[] iv, byte[] plainBytes) {
        // An empty IV is refused here as well as in aesEncrypt, because prependHexIv would
        // otherwise emit ciphertext with no IV prefix, which decrypt could not split.
        if (iv == null || keyHex == null || plainBytes == null || iv.length == 0) {
            return "";
        }
        // The layout is IV hex first, then ciphertext hex, which is the order splitKeyIv expects.
        return prependHexIv(iv, ByteUtil.bytesToHex(aesEncrypt(keyHex, iv, plainBytes)));
    }

    private String prependHexIv(byte[] iv, String cipherHex) {
        if (iv != null && iv.length != 0) {
            // A null ciphertext is treated as empty so that concat does not fail, and the result
            // is then the IV hex alone.
            if (cipherHex == null) {
                cipherHex = "";
            }
            return ByteUtil.bytesToHex(iv).concat(cipherHex);
        }
        // With no IV, the ciphertext hex is returned unchanged, including null.
        return cipherHex;
    }

    @Override // com.huawei.hms.scankit.codec.StringCipher
    public String encryptString(String keyHex, String plainText) {
        // The text is encoded with a charset name looked up at run time; if that name is
        // unsupported, the failure is logged and "" is returned.
        try {
            return encrypt(keyHex, plainText.getBytes(StringDecryptor.decrypt("")
                    .intern()));
        } catch (UnsupportedEncodingException e) {
            Logger2.warn(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        }
    }

    @Override // com.huawei.hms.scankit.codec.StringCipher
    public String encrypt(String keyHex, byte[] plainBytes) {
        // Each call takes a new IV and embeds it in the output, so decrypt needs no separate IV
        // argument.
        return encryptWithIv(keyHex, ByteUtil.generateIv(), plainBytes);
    }

    @Override // com.huawei.hms.scankit.codec.StringCipher
    public String decrypt(String keyHex, String ivAndCipherHex) {
        // Both arguments must be non-empty. The key is decoded from hex before the payload is
        // split.
        if (TextUtils.isEmpty(ivAndCipherHex) || TextUtils.isEmpty(keyHex)) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        }
        byte[] keyBytes = ByteUtil.hexToBytes(keyHex);
        Pair<byte[], byte[]> splitKeyIv = splitKeyIv(ivAndCipherHex);
        return aesDecrypt(keyBytes, splitKeyIv.first, splitKeyIv.second);
    }

    private String aesDecrypt(byte[] key, byte[] iv, byte[] cipherBytes) {
        // Any empty part is rejected, including the empty pair that splitKeyIv returns for short
        // input.
        if (key.length == 0 || iv.length == 0 || cipherBytes.length == 0) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        }
        try {
            Cipher instance = Cipher.getInstance(StringDecryptor.decrypt("")
                    .intern());
            // Mode 2 is Cipher.DECRYPT_MODE. The transformation and the key algorithm name both
            // come from StringDecryptor.
            instance.init(2, new SecretKeySpec(key, StringDecryptor.decrypt("")
                    .intern()), new IvParameterSpec(iv));
            return new String(instance.doFinal(cipherBytes), charset);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        } catch (InvalidKeyException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        } catch (InvalidAlgorithmParameterException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        } catch (NoSuchPaddingException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        } catch (BadPaddingException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        } catch (IllegalBlockSizeException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        }
    }

    private byte[] aesEncrypt(String keyHex, byte[] iv, byte[] plainBytes) {
        // A null plainBytes is not checked here; encryptWithIv has already rejected it.
        if (TextUtils.isEmpty(keyHex) || iv == null || iv.length == 0) {
            return new byte[0];
        }
        try {
            Cipher instance = Cipher.getInstance(StringDecryptor.decrypt("")
                    .intern());
            // Mode 1 is Cipher.ENCRYPT_MODE. The key is decoded from hex again on every call.
            instance.init(1, new SecretKeySpec(ByteUtil.hexToBytes(keyHex), StringDecryptor.decrypt("")
                    .intern()), new IvParameterSpec(iv));
            return instance.doFinal(plainBytes);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return new byte[0];
        } catch (InvalidKeyException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return new byte[0];
        } catch (InvalidAlgorithmParameterException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return new byte[0];
        } catch (NoSuchPaddingException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return new byte[0];
        } catch (BadPaddingException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return new byte[0];
        } catch (IllegalBlockSizeException e) {
            Logger2.error(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return new byte[0];
        }
    }
}
