/*
 * Keeps one symmetric secret key for the push client in a platform KeyStore, creating it on first
 * use and caching it in a field afterwards. The constructor loads the store and then fetches or
 * generates the key. getOrCreateKey checks the cached field, then asks hasKey (which lazily
 * initializes the store) whether the alias exists, and either loads that entry or generates a new
 * key. Each step catches its own exceptions, logs them and returns null or false, so a failure
 * leaves secretKey null instead of throwing.
 */
package com.vivo.push.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.Logger;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyStoreManager implements KeyManager {
    private KeyStore keyStore;
    private SecretKey secretKey;
    
    private SecretKey getOrCreateKey() {
        try {
            // A key cached by an earlier call is returned at once, so the store is only consulted
            // until a key has been obtained.
            SecretKey secretKey = this.secretKey;
            if (secretKey != null) {
                return this.secretKey;
            }
            if (hasKey()) {
                secretKey = loadSecretKey();
            } else {
                KeyGenerator generator = KeyGenerator.getInstance(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                // On API 23 and above the key is described by KeyGenParameterSpec with purpose 3
                // (encrypt plus decrypt) and a 256-bit size; below that the generator keeps its
                // default initialization.
                if (Build.VERSION.SDK_INT >= 23) {
                    generator.init(new KeyGenParameterSpec.Builder(StringDecryptor._se_v1("").intern(), 3)
                            .setBlockModes(StringDecryptor._se_v1("").intern())
                            .setEncryptionPaddings(StringDecryptor._se_v1("").intern())
                            .setKeySize(256)
                            .build());
                }
                
                secretKey = generator.generateKey();
            }
            
            // The field is written even when loadSecretKey returned null, so the next call tries
            // the store again.
            this.secretKey = secretKey;
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecryptor._se_v1("").intern());
            builder.append(e.getMessage());
            Logger.error(StringDecryptor._se_v1("").intern(), builder.toString());
            return null;
        }
    }
    
    private boolean hasKey() {
        try {
            if (this.keyStore == null) {
                initKeyStore();
            }
            
            // If initKeyStore failed, keyStore is still null here; the resulting exception is
            // caught below and reported as false.
            return keyStore.containsAlias(StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder;
            builder = new StringBuilder(StringDecryptor._se_v1("").intern());
            builder.append(e.getMessage());
            Logger.error(StringDecryptor._se_v1("").intern(), builder.toString());
            return false;
        }
    }
    
    private void initKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance(StringDecryptor._se_v1("").intern());
            // Passing null loads the store without an input stream; containsAlias and getEntry
            // depend on this load having succeeded.
            this.keyStore.load(null);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecryptor._se_v1("").intern());
            builder.append(e.getMessage());
            Logger.error(StringDecryptor._se_v1("").intern(), builder.toString());
            return;
        }
    }
    
    public KeyStoreManager() {
        initKeyStore();
        // Called after initKeyStore so the store is ready before the cached key is filled.
        getOrCreateKey();
    }
    
    private SecretKey loadSecretKey() {
        try {
            // A missing entry makes getEntry yield null, and the dereference then throws; like a
            // wrong entry type, this is caught and returns null.
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(StringDecryptor._se_v1("").intern(), null)).getSecretKey();
            
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecryptor._se_v1("").intern());
            builder.append(e.getMessage());
            Logger.error(StringDecryptor._se_v1("").intern(), builder.toString());
            return null;
        }
    }
}
