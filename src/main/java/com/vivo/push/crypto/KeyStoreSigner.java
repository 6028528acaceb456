/*
 * Signs strings with a private key kept in the platform KeyStore under a fixed alias, and checks
 * signatures against a public key the caller supplies. The constructor loads the store and then
 * creates the key pair if the alias is absent. hasAlias reloads the store whenever it is null. The
 * store, subject and both keys are static, so every instance shares them, and a key once read is
 * cached for all later calls. Failures are logged and returned as null or false rather than
 * thrown.
 */
package com.vivo.push.crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.Logger;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeyStoreSigner implements Signer {
    /**
     * Static state shared by all instances. initKeyStore runs before createKeyPair in the
     * constructor so that subject is already set when createKeyPair builds its spec.
     */
    private static KeyStore keyStore;
    private static X500Principal subject;
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private Context context;

    public KeyStoreSigner(Context context) {
        this.context = context;
        try {
            initKeyStore();
            createKeyPair(context);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + ex.getMessage());
        }

    }

    /**
     * Generates a pair only when the alias is missing and the device runs API 18 or higher. On
     * older devices nothing is created, so later entry lookups find no private key and sign and
     * getPublicKey return null. A null context is only logged.
     */
    private static void createKeyPair(Context context) {
        String alias = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        try {
            if (context == null) {
                Logger.debug(tag, "");
            } else {
                if (!hasAlias(alias)) {
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // The generated certificate stays valid for 999 years
                    end.add(Calendar.YEAR, 999);
                    if (Build.VERSION.SDK_INT >= 18) {
                        android.security.KeyPairGeneratorSpec.Builder builder = new android.security.KeyPairGeneratorSpec.Builder(context.getApplicationContext());
                        KeyPairGeneratorSpec keyPairGeneratorSpec = builder
                                .setAlias(alias)
                                .setSubject(subject)
                                .setSerialNumber(BigInteger.valueOf(1337L))
                                .setStartDate(start.getTime())
                                .setEndDate(end.getTime())
                                .build();

                        KeyPairGenerator kpGenerator =
                                KeyPairGenerator.getInstance(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                        kpGenerator.initialize(keyPairGeneratorSpec);
                        // The returned pair is discarded; callers read the keys back from the
                        // store by alias.
                        kpGenerator.generateKeyPair();
                    }
                } else {
                    Logger.debug(tag, "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(tag, StringDecryptor.decrypt("").intern() + ex.getMessage());
        }
    }

    /**
     * Returns the cached key if there is one. Otherwise it creates the pair when the alias is
     * missing and caches the key only if the entry is a PrivateKeyEntry. A null context, any other
     * entry type or an exception returns null and leaves the cache empty, so the next call tries
     * again.
     */
    private static PrivateKey getPrivateKey(Context context) {
        String alias = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        try {
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                Logger.debug(tag, StringDecryptor.decrypt("").intern());
            } else {
                if (!hasAlias(alias)) {
                    createKeyPair(context);
                }
                KeyStore.Entry entry = keyStore.getEntry(alias, null);
                if (entry instanceof KeyStore.PrivateKeyEntry) {
                    privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                    return privateKey;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(tag, StringDecryptor.decrypt("").intern() + ex.getMessage());
        }
        return null;
    }

    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecryptor.decrypt("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecryptor.decrypt("").intern());
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + ex.getMessage());
        }
    }

    /**
     * An empty alias counts as absent. A null store is initialised first. A store error is logged
     * and reported as absent, which leads callers to attempt key generation.
     */
    private static boolean hasAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(alias);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + ex.getMessage());
        }
        return false;
    }

    /**
     * Returns null for null or empty content or when no private key is available. Otherwise it
     * returns the signature as Base64 with NO_WRAP, so the text has no line breaks. The
     * getPrivateKey call after the check is served from the cache that the check filled.
     */
    @Override
    public final String sign(String content) {
        String tag = StringDecryptor.decrypt("").intern();

        try {
            if (TextUtils.isEmpty(content) || getPrivateKey(context) == null) {
                return null;
            }
            byte[] sourceBytes = content.getBytes(StringDecryptor.decrypt("").intern());
            PrivateKey signingKey = getPrivateKey(context);

            Signature signature = Signature.getInstance(
                    StringDecryptor.decrypt("").intern());
            signature.initSign(signingKey);
            signature.update(sourceBytes);
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            // Logs the content's hashCode next to the signature, not the content itself.
            Logger.debug(tag, content.hashCode() + StringDecryptor.decrypt("").intern() + sign + "");

            return sign;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(tag, StringDecryptor.decrypt("").intern() + ex.getMessage());
        }
        return null;
    }

    /**
     * Reads the public key from the certificate stored with the private entry, generating the pair
     * first if the alias is missing. A non-private entry or an exception returns null and nothing
     * is cached.
     */
    @Override
    public final PublicKey getPublicKey() {
        String alias = StringDecryptor.decrypt("").intern();
        try {
            if (publicKey != null) {
                return publicKey;
            }
            if (!hasAlias(alias)) {
                createKeyPair(context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }
            publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
            return publicKey;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + ex.getMessage());
            return null;
        }
    }

    /**
     * Does not use the key store. Any exception, such as an unusable key, is logged and returns
     * false, the same result as a signature that does not match.
     */
    @Override
    public final boolean verify(byte[] data, PublicKey key, byte[] sign) {
        try {
            Signature verifier = Signature.getInstance(StringDecryptor.decrypt("").intern());
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(sign);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + ex.getMessage());
            return false;
        }
    }
}
