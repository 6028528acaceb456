/*
 * Builds a key from three random parts and a salt, each kept in its own file under the app's files
 * directory, plus one fixed part. deriveKey asks isExpired whether the saved timestamp is missing
 * or more than a year old. If so, it generates and saves new parts and a salt and records the
 * time; otherwise it reads them back through readOrCreate. mixBytes decodes and XORs the parts
 * into a password, and ByteCodec turns that password and the decoded salt into the returned key.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class KeyFileStore {
    /**
     * Resolved once when the instance is constructed; every key path starts here.
     */
    public String filesDir = AppContext.getContext().getFilesDir().getPath();

    /**
     * Returns the stored part for keyName, or generates, writes and returns a new one when the
     * file is absent; unlike saveKey it does not create the directory first.
     */
    private String readOrCreate(String keyName) {
        File attr = new File(buildPath(keyName), StringDecryptor._se_v1("").intern() + keyName);
        if (attr.exists()) {
            return IoUtils.readFile(attr);
        }
        String keyStr = ByteCodec.getInstance().generateRandom(((ByteCodec.SecretModel) null).keySize);
        IoUtils.writeFile(attr, keyStr);
        return keyStr;
    }

    private void saveKey(String keyName, String keyStr) {
        File keyDir = new File(buildPath(keyName));
        File keyFile = new File(buildPath(keyName), StringDecryptor._se_v1("").intern() + keyName);
        boolean exists = keyDir.exists();
        String tag = StringDecryptor._se_v1("").intern();
        // A failed mkdirs is not logged here; ensureFile below then decides whether the write
        // happens.
        if (!exists && keyDir.mkdirs()) {
            LogUtil.info(tag, StringDecryptor._se_v1("").intern());
        }
        if (ensureFile(keyFile)) {
            IoUtils.writeFile(keyFile, keyStr);
            return;
        }
        LogUtil.error(tag, StringDecryptor._se_v1("").intern());
    }

    /**
     * True when the file already exists or was just created; false when creation fails or throws
     * IOException.
     */
    private boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return false;
        }
    }

    // XORs the decoded parts into one password, cut to the shortest part
    private char[] mixBytes(String firstPart, String secondPart, String thirdPart, String fourthPart) {
        byte[] firstBytes = ByteCodec.getInstance().decode(firstPart);
        byte[] secondBytes = ByteCodec.getInstance().decode(secondPart);
        byte[] thirdBytes = ByteCodec.getInstance().decode(thirdPart);
        byte[] fourthBytes = ByteCodec.getInstance().decode(fourthPart);
        // The length is the minimum of the four byte lengths; e.g. 32, 32, 32 and 16 bytes give a
        // 16-char password, and the extra bytes are ignored.
        int length = firstBytes.length;
        if (length > secondBytes.length) {
            length = secondBytes.length;
        }
        if (length > thirdBytes.length) {
            length = thirdBytes.length;
        }
        if (length > fourthBytes.length) {
            length = fourthBytes.length;
        }
        char[] password = new char[length];
        for (int i = 0; i < length; i++) {
            // The bytes are XORed as sign-extended ints, so a result of -1 becomes char 0xFFFF
            // rather than 0xFF.
            password[i] = (char) (firstBytes[i] ^ secondBytes[i] ^ thirdBytes[i] ^ fourthBytes[i]);
        }
        return password;
    }

    private String buildPath(String keyName) {
        // Gives each key its own directory: a fixed pattern with every occurrence of a fixed
        // marker replaced by keyName, appended to filesDir.
        return filesDir + StringDecryptor._se_v1("").intern().replace(StringDecryptor._se_v1("").intern(), keyName);
    }

    private boolean isExpired() {
        long savedTime = PreferenceHelper.getLong(AppContext.getContext(), StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern(), -1L);
        // -1 is the default when no time was ever stored, which counts as expired, so the first
        // call generates fresh parts.
        if (-1L == savedTime) {
            LogUtil.info(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return true;
        }
        // 365 days in milliseconds
        return System.currentTimeMillis() - savedTime > 31536000000L;
    }

    public String deriveKey() {
        boolean isExpired = isExpired();
        String saltName = StringDecryptor._se_v1("").intern();
        String thirdName = StringDecryptor._se_v1("").intern();
        String secondName = StringDecryptor._se_v1("").intern();
        String firstName = StringDecryptor._se_v1("").intern();
        String firstPart;
        String secondPart;
        String thirdPart;
        String salt;
        // Regenerating replaces all four stored values, so keys derived before expiry are not
        // reproduced afterwards; the timestamp is written only after all four are saved.
        if (isExpired) {
            LogUtil.info(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            firstPart = ByteCodec.getInstance().generateRandom(((ByteCodec.SecretModel) null).keySize);
            saveKey(firstName, firstPart);
            secondPart = ByteCodec.getInstance().generateRandom(((ByteCodec.SecretModel) null).keySize);
            saveKey(secondName, secondPart);
            thirdPart = ByteCodec.getInstance().generateRandom(((ByteCodec.SecretModel) null).keySize);
            saveKey(thirdName, thirdPart);
            salt = ByteCodec.getInstance().generateRandom(((ByteCodec.SecretModel) null).keySize);
            saveKey(saltName, salt);
            Context context = AppContext.getContext();
            long currentTimeMillis = System.currentTimeMillis();
            PreferenceHelper.putLong(context, StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern(), currentTimeMillis);
        } else {
            // Within the year each part is read from disk; a missing file gets a new random part,
            // which changes the derived key.
            firstPart = readOrCreate(firstName);
            secondPart = readOrCreate(secondName);
            thirdPart = readOrCreate(thirdName);
            salt = readOrCreate(saltName);
        }
        // The fourth part is a fixed string, not a stored file, and the salt is decoded separately
        // instead of being mixed in.
        char[] password = mixBytes(firstPart, secondPart, thirdPart, StringDecryptor._se_v1("").intern());
        byte[] saltBytes = ByteCodec.getInstance().decode(salt);
        return ByteCodec.getInstance().deriveKey(password, saltBytes);
    }
}
