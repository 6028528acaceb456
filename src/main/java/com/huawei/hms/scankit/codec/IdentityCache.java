/*
 * Keeps one process-wide identifier that is resolved lazily and stored encrypted through
 * PreferenceHelper. getId returns the cached value or resolves it. A stored value is decrypted
 * with a seed derived from KeyFileStore. An absent or undecryptable value is replaced by a freshly
 * generated one, which saveId encrypts and writes together with the current time. refreshId
 * generates a new identifier but adopts it only once it is saved.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

public class IdentityCache {
    public static IdentityCache instance;

    public String seed;

    public String cachedId;

    /**
     * The unlocked null check skips synchronization once the instance exists, while createInstance
     * repeats it under the class lock so racing first calls don't each construct one.
     */
    public static IdentityCache getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private boolean saveId(String id) {
        String tag = StringDecryptor.decrypt("").intern();
        Logger2.info(tag, StringDecryptor.decrypt("").intern());
        // When encryption yields an empty string, the method returns false and writes nothing;
        // otherwise the encrypted id and a System.currentTimeMillis timestamp are both stored.
        String finger = ByteCodec.getInstance().create(ByteCodec.CryptoSpec.DEFAULT).encrypt(getSeed(), id);
        if (TextUtils.isEmpty(finger)) {
            Logger2.info(tag, "");
            return false;
        }
        PreferenceHelper.putString(AppContext.getContext(), StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern(), finger);
        PreferenceHelper.putLong(AppContext.getContext(), StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern(), System.currentTimeMillis());
        return true;
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new IdentityCache();
        }
    }

    private String resolveId() {
        String resultId;
        String fpStr =
                PreferenceHelper.getString(AppContext.getContext(), StringDecryptor.decrypt("").intern(),
                        StringDecryptor.decrypt("").intern(), "");
        ByteCodec decoder = ByteCodec.getInstance();
        if (TextUtils.isEmpty(fpStr)) {
            resultId = decoder.createKey(ByteCodec.CryptoSpec.DEFAULT);
            // The generated id is returned, and cached by getId, even if saveId reports failure.
            saveId(resultId);
            return resultId;
        }
        resultId = decoder.create(ByteCodec.CryptoSpec.DEFAULT).decrypt(getSeed(), fpStr);
        // An empty decryption result is treated like a missing entry and triggers regeneration.
        if (TextUtils.isEmpty(resultId)) {
            resultId = decoder.createKey(ByteCodec.CryptoSpec.DEFAULT);
            saveId(resultId);
        }
        return resultId;
    }

    private String getSeed() {
        // The seed is derived on first use and derived again only while it is still empty.
        if (TextUtils.isEmpty(this.seed)) {
            this.seed = new KeyFileStore().deriveKey();
        }
        return this.seed;
    }

    public void refreshId() {
        String id = ByteCodec.getInstance().createKey(ByteCodec.CryptoSpec.DEFAULT);
        // cachedId keeps its old value if saving the new id fails.
        if (saveId(id)) {
            this.cachedId = id;
        }
    }

    public String getCode() {
        return getId();
    }

    public String getId() {
        // Resolution repeats on each call until a non-empty id has been cached.
        if (TextUtils.isEmpty(this.cachedId)) {
            this.cachedId = resolveId();
        }
        return this.cachedId;
    }

}
