/*
 * Keeps one symmetric key per installation and wraps it with a server public key, so callers can
 * encrypt payloads and send the wrapped key with them. init(Context) builds the single instance,
 * and getInstance throws until that has happened. The constructor reads the token, the wrapped key
 * and the raw key from one preference store. If there is no raw key, it loads the public key from
 * a second store, fetching it over HTTP when absent, then generates and wraps a new key. All state
 * lives in instance fields that are filled at construction and read by encrypt and the getters.
 */
package com.meizu.cloud.pushsdk.http.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class KeyManager {

    /**
     * Set only by init; getInstance throws while it is null.
     */
    private static KeyManager instance;
    private static final Object lock = new Object();

    /**
     * Holds the token, the raw key and the wrapped key; the constructor clears all of it when no
     * public key can be loaded.
     */
    private final SharedPreferences prefs;
    /**
     * Holds only the public key's Base64 text, and clearing prefs in the constructor leaves it
     * intact.
     */
    private final SharedPreferences keyPrefs;

    private long timestamp = 0;
    /**
     * Bytes of the token string; null until setToken runs or loadFromPrefs finds a stored value.
     */
    private byte[] token;

    /**
     * Raw key bytes: 16 after generateAesKey, since 128 bits / 8 = 16.
     */
    private byte[] aesKey;
    private byte[] aesKeyBase64;
    /**
     * Output of encryptAesKey; the Base64 copy below is the form that is persisted and handed out.
     */
    private byte[] encryptedKey;
    private byte[] encryptedKeyBase64;

    /**
     * Assigned only in the constructor and read by encryptAesKey, so it must be set before any
     * wrapping.
     */
    private PublicKey publicKey;



    private KeyManager(Context context) {
        prefs = context.getSharedPreferences(
                StringDecryptor.decrypt("").intern(), Context.MODE_PRIVATE);
        keyPrefs = context.getSharedPreferences(
                StringDecryptor.decrypt("").intern(), Context.MODE_PRIVATE);
        // parseInt throws NumberFormatException if the stored or default string is not a decimal
        // integer, which aborts construction and leaves instance null.
        int keyVersion = Integer.parseInt(prefs.getString(
                StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern()));
        long fetchTime = prefs.getLong(
                StringDecryptor.decrypt("").intern(), 0);
        // Must run before the checks below, because they test the fields it fills.
        loadFromPrefs();

        // Without a stored AES key, generate one once a public key is available
        // (fetching the public key first if needed); otherwise only re-encrypt it.
        if (aesKey == null || aesKey.length == 0) {
            if ((publicKey = loadPublicKey(context)) != null){
                refreshKeys();
            } else {
                // Drops any stale token or wrapped key so the fresh key generated below is the
                // only one stored.
                prefs.edit().clear().apply();
                try {
                    // apply() updates the in-memory preferences at once, so the loadPublicKey call
                    // that follows can already see a key written here.
                    fetchRemoteKey();
                    if ((publicKey = loadPublicKey(context)) != null){
                        refreshKeys();
                    }
                } catch (IOException e) {
                    // A network failure is only printed: the instance is still created with no
                    // key, so encrypt returns null.
                    e.printStackTrace();
                }
            }
        } else if (encryptedKey == null || encryptedKey.length == 0) {
            if ((publicKey = loadPublicKey(context)) != null){
                encryptAesKey();
            }
        }

    }

    public static KeyManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    StringDecryptor.decrypt("").intern());
        }
        return instance;
    }

    /**
     * Reads one byte at a time until end of stream and decodes with the platform default charset;
     * returns null on IOException, which the caller's isEmpty check treats like an empty body.
     */
    private String readStream(InputStream in) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int i = in.read();
            while(i != -1) {
                bo.write(i);
                i = in.read();
            }
            return bo.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bo.close();
            } catch (IOException ignored) {}
        }
    }



    /**
     * Only the first Context is used, and later calls do nothing. If the constructor throws,
     * instance stays null and the next call tries again.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new KeyManager(context);
                }
            }
        }
    }



    /**
     * Returns null when nothing is stored or the bytes are rejected by KeyFactory; the Context
     * argument is not read.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecryptor.decrypt("").intern());
        String publicKeyBase64 = keyPrefs.getString(
                StringDecryptor.decrypt("").intern(), "");
        if (!TextUtils.isEmpty(publicKeyBase64)) {
            try {
                byte[] publicKeyBytes = Base64.decode(publicKeyBase64, Base64.NO_WRAP);
                KeyFactory keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt("").intern());
                PublicKey pk = keyFactory
                        .generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                return pk;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    private void logDebug(String msg) {
        DebugLogger.d(StringDecryptor.decrypt("").intern(), msg);
    }

    private void logError(String msg) {
        DebugLogger.e(StringDecryptor.decrypt("").intern(), msg);
    }

    /**
     * A malformed URL returns quietly without throwing, while connection and read errors propagate
     * to the constructor as IOException.
     */
    private void fetchRemoteKey() throws IOException {
        URL url;
        try {
            url = new URL(StringDecryptor.decrypt("").intern());
        } catch (MalformedURLException e) {
            return;
        }

        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        try {
            conn.setRequestMethod(StringDecryptor.decrypt("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty(
                StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern());

        InputStream is = null;
        try {
            // HttpURLConnection's getInputStream throws IOException for error statuses, so only a
            // successful response reaches the parsing below.
            int response = conn.getResponseCode();
            logDebug(StringDecryptor.decrypt("").intern() + response);
            is = conn.getInputStream();
            if (is != null) {
                String json = readStream(is);
                logDebug(StringDecryptor.decrypt("").intern() + json);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject result = new JSONObject(json);
                        // The key is stored only when the body's status field equals 200; a
                        // missing field or invalid JSON is logged and leaves keyPrefs unchanged.
                        if (result.getInt(StringDecryptor.decrypt("").intern()) == 200) {
                            String publicKeyBase64 = result.getString(
                                    StringDecryptor.decrypt("").intern());
                            SharedPreferences.Editor editor = keyPrefs.edit();
                            editor.putString(
                                    StringDecryptor.decrypt("").intern(),
                                    publicKeyBase64);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(StringDecryptor.decrypt("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            // Runs even when reading throws, so the stream is closed and the connection released
            // on every path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            conn.disconnect();
        }
    }

    /**
     * Each field is set only if its stored string is non-empty, so a missing entry leaves the
     * field null on first construction.
     */
    private void loadFromPrefs() {
        logDebug(StringDecryptor.decrypt("").intern());
        String storedToken = prefs.getString(
                StringDecryptor.decrypt("").intern(), "");
        logDebug(StringDecryptor.decrypt("").intern() + storedToken);
        if (!TextUtils.isEmpty(storedToken)) {
            token = storedToken.getBytes();
        }

        String storedKey = prefs.getString(
                StringDecryptor.decrypt("").intern(), "");
        logDebug(StringDecryptor.decrypt("").intern() + storedKey);
        if (!TextUtils.isEmpty(storedKey)) {
            encryptedKeyBase64 = storedKey.getBytes();
            encryptedKey = Base64.decode(encryptedKeyBase64, Base64.NO_WRAP);
        }

        String storedAesKey = prefs.getString(StringDecryptor.decrypt("").intern(), "");
        logDebug(StringDecryptor.decrypt("").intern());
        if (!TextUtils.isEmpty(storedAesKey)) {
            aesKeyBase64 = storedAesKey.getBytes();
            aesKey = Base64.decode(aesKeyBase64, Base64.NO_WRAP);
            logDebug(StringDecryptor.decrypt("").intern());
        }

    }

    /**
     * Generation must come first, because encryptAesKey wraps whatever aesKey holds at that
     * moment.
     */
    private void refreshKeys() {
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey() {
        try {
            KeyGenerator generator = KeyGenerator
                    .getInstance(StringDecryptor.decrypt("").intern());
            // 128 bits gives 16 key bytes, which NO_WRAP Base64 turns into 24 characters: 16 bytes
            // make 6 groups of 3, and 6 × 4 = 24, ending in "==".
            generator.init(128);
            aesKey = generator.generateKey().getEncoded();
            aesKeyBase64 = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(StringDecryptor.decrypt("").intern());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(
                    StringDecryptor.decrypt("").intern(),
                    new String(aesKeyBase64));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both publicKey and aesKey. Errors are printed and leave the previous wrapped key in
     * the fields and in prefs.
     */
    private void encryptAesKey() {
        try {
            Cipher rsaCipher = Cipher
                    .getInstance(StringDecryptor.decrypt("").intern());
            // encrypt the AES key with the RSA public key
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedKey = rsaCipher.doFinal(aesKey);
            encryptedKeyBase64 = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(StringDecryptor.decrypt("").intern() + new String(encryptedKeyBase64));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(
                    StringDecryptor.decrypt("").intern(),
                    new String(encryptedKeyBase64));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the string immediately; a null argument throws NullPointerException from getBytes.
     */
    public void setToken(String token) {
        this.token = token.getBytes();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(
                StringDecryptor.decrypt("").intern(),
                new String(this.token));
        editor.apply();
    }

    /**
     * Returns null when no key is loaded, when data is null or empty, or when any cipher step
     * fails; callers must check for null.
     */
    public byte[] encrypt(byte[] data) {
        if (aesKey == null || aesKey.length == 0) {
            logError(StringDecryptor.decrypt("").intern());
            return null;
        }

        if (data == null || data.length == 0) {
            logError(StringDecryptor.decrypt("").intern());
            return null;
        }

        logDebug(StringDecryptor.decrypt("").intern());

        logDebug(StringDecryptor.decrypt("").intern());
        try {
            Cipher cipher = Cipher.getInstance(
                    StringDecryptor.decrypt("").intern());
            SecretKeySpec keySpec = new SecretKeySpec(
                    aesKey,
                    StringDecryptor.decrypt("").intern());
            // Both the key spec and the IV take their bytes from aesKey.
            IvParameterSpec iv = new IvParameterSpec(aesKey);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] encrypted = cipher.doFinal(data);
            logDebug(StringDecryptor.decrypt("").intern() + new String(
                    Base64.encode(encrypted, Base64.NO_WRAP)));
            logDebug(StringDecryptor.decrypt("").intern());
            return encrypted;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Same result as the other failures, which fall through to the final return null.
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the internal array, not a copy; null until a key has been wrapped or loaded.
     */
    public byte[] getEncryptedKeyBase64() {
        return encryptedKeyBase64;
    }


    /**
     * Returns the internal array; null when no token has been stored.
     */
    public byte[] getToken() {
        return token;
    }
}
