package com.huawei.hms.scankit.codec;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Keys and ciphers of the scanner: AES (through {@link AesStringCipher}) for the stored values and the upload body,
 * RSA to wrap a fresh AES key under the collector's public key.
 */
public class ByteCodec {
    private static final ByteCodec INSTANCE = new ByteCodec();

    public static ByteCodec getInstance() {
        return INSTANCE;
    }

    public Codec create(CryptoSpec spec) {
        return spec == CryptoSpec.RSA ? new RsaCodec() : new AesCodec();
    }

    public Codec forSpec(CryptoSpec spec) {
        return create(spec);
    }

    /** A fresh random key of the spec's size, in hex. */
    public String createKey(CryptoSpec spec) {
        return generateRandom(SecretModel.keySize);
    }

    /** {@code size} random bytes in hex. */
    public String generateRandom(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return ByteUtil.bytesToHex(bytes);
    }

    public byte[] decode(String hex) {
        return ByteUtil.hexToBytes(hex);
    }

    public String deriveKey(char[] password, byte[] salt) {
        return CryptoUtils.deriveKey(password, salt);
    }

    public String encode(String text) {
        return CryptoUtils.digest(text);
    }

    /** The cipher kinds callers name. */
    public static class CryptoSpec {
        public static final CryptoSpec AES = new CryptoSpec();
        public static final CryptoSpec RSA = new CryptoSpec();
        public static final CryptoSpec DEFAULT = AES;
        public static final CryptoSpec spec = AES;
        public static final CryptoSpec key = AES;
    }

    public static class SecretModel {
        public static final int keySize = 16;
    }

    public static class Options {
        public static final CryptoSpec keySpec = CryptoSpec.AES;
        public static final CryptoSpec codecSpec = CryptoSpec.RSA;
    }

    /** Encrypts text or bytes under a key into hex, and back. */
    public abstract static class Codec {
        public abstract String encrypt(String key, byte[] data);

        public abstract String decrypt(String key, String cipherHex);

        public String encrypt(String key, String text) {
            return encrypt(key, text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        public String encode(String key, String text) {
            return encrypt(key, text);
        }

        public String decode(String key, String cipherHex) {
            return decrypt(key, cipherHex);
        }
    }

    static class AesCodec extends Codec {
        @Override
        public String encrypt(String key, byte[] data) {
            return new AesStringCipher().encrypt(key, data);
        }

        @Override
        public String decrypt(String key, String cipherHex) {
            return new AesStringCipher().decrypt(key, cipherHex);
        }
    }

    /** Wraps data under a Base64 X.509 public key; there is no private key here to unwrap. */
    static class RsaCodec extends Codec {
        @Override
        public String encrypt(String publicKey, byte[] data) {
            try {
                PublicKey key = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey.trim(), Base64.DEFAULT)));
                Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return ByteUtil.bytesToHex(cipher.doFinal(data));
            } catch (Exception e) {
                Logger2.error("ByteCodec", "wrap failed: " + e.getMessage());
                return "";
            }
        }

        @Override
        public String decrypt(String key, String cipherHex) {
            return "";
        }
    }
}
