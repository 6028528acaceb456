package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.codec.T;
import com.huawei.hms.scankit.codec.Z;
import com.huawei.hms.scankit.codec.b;
import com.huawei.hms.scankit.codec.da;
import com.huawei.hms.scankit.codec.s;

public class IdentityCache {
    public static IdentityCache instance;

    public String seed;

    public String cachedId;

    public static IdentityCache getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private boolean saveId(String id) {
        String tag = StringDecryptor.decrypt("").intern();
        T.b(tag, StringDecryptor.decrypt("").intern());
        // the cast only names the static field a of the nested class s.a
        String finger = s.a().a(((s.a) null).a).b(getSeed(), id);
        if (TextUtils.isEmpty(finger)) {
            T.b(tag, "");
            return false;
        }
        da.a(b.a(), StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern(), finger);
        da.a(b.a(), StringDecryptor.decrypt("").intern(),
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
                da.b(b.a(), StringDecryptor.decrypt("").intern(),
                        StringDecryptor.decrypt("").intern(), "");
        s decoder = s.a();
        if (TextUtils.isEmpty(fpStr)) {
            resultId = decoder.b(((s.a) null).a);
            saveId(resultId);
            return resultId;
        }
        resultId = decoder.a(((s.a) null).a).a(getSeed(), fpStr);
        if (TextUtils.isEmpty(resultId)) {
            resultId = decoder.b(((s.a) null).a);
            saveId(resultId);
        }
        return resultId;
    }

    private String getSeed() {
        if (TextUtils.isEmpty(this.seed)) {
            this.seed = new Z().a();
        }
        return this.seed;
    }

    public void refreshId() {
        String id = s.a().b(((s.a) null).a);
        if (saveId(id)) {
            this.cachedId = id;
        }
    }

    public String getCode() {
        return getId();
    }

    public String getId() {
        if (TextUtils.isEmpty(this.cachedId)) {
            this.cachedId = resolveId();
        }
        return this.cachedId;
    }

}
