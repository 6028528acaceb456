/*
 * encrypt draws a fresh random IV on each call and puts it before the CTR output; decrypt splits
 * the same layout back apart. Both get the key through the synchronized key method, which caches
 * it in the singleton after the first load. CTR with no padding keeps the cipher text the same
 * length as the plain text.
 */
package com.getui.gtc.base.crypt;

import com.getui.gtc.base.GtcProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts local caches with a device-local AES key, made once and kept in the app's no-backup
 * files. Output: 16-byte IV followed by the cipher text.
 */
public final class SecureCryptTools {
    private static final String CIPHER = "AES/CTR/NoPadding";
    private static final SecureCryptTools INSTANCE = new SecureCryptTools();
    private SecretKey key;

    private SecureCryptTools() {
    }

    public static SecureCryptTools getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] crypt = CryptTools.encrypt(CIPHER, key(), new IvParameterSpec(iv), data);
        // Output length is 16 plus the input length; a 10-byte input gives 26 bytes.
        byte[] out = new byte[16 + crypt.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(crypt, 0, out, 16, crypt.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // A 16-byte input yields an empty cipher text and decrypts to an empty array.
        if (data == null || data.length < 16) {
            throw new GeneralSecurityException("cipher text too short");
        }
        byte[] crypt = new byte[data.length - 16];
        System.arraycopy(data, 16, crypt, 0, crypt.length);
        return CryptTools.decrypt(CIPHER, key(), new IvParameterSpec(data, 0, 16), crypt);
    }

    private synchronized SecretKey key() throws GeneralSecurityException {
        if (key != null) {
            return key;
        }
        // GtcProvider must hold a context before the first encrypt or decrypt.
        File file = new File(GtcProvider.context().getNoBackupFilesDir(), "local.key");
        byte[] raw = new byte[16];
        try {
            // A file of any other size, or a short read, falls through, and a new random key
            // overwrites the file; anything encrypted under the old key then decrypts to different
            // bytes.
            if (file.length() == 16) {
                try (FileInputStream in = new FileInputStream(file)) {
                    if (in.read(raw) == 16) {
                        return key = CryptTools.wrapperKey(CIPHER, raw);
                    }
                }
            }
            new SecureRandom().nextBytes(raw);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(raw);
            }
        } catch (java.io.IOException e) {
            throw new GeneralSecurityException(e);
        }
        return key = CryptTools.wrapperKey(CIPHER, raw);
    }
}
