/*
 * Returns a digest of an installed package's file at applicationInfo.sourceDir through two cache
 * layers. An in-memory map per package name is reused while lastUpdateTime and versionCode both
 * match. Otherwise CacheManager supplies a persisted signature string and digest under per-package
 * keys. FileOps.fileDigest reruns only when that signature string changes or no digest is stored.
 */
package com.huawei.updatesdk.pkgcache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.stringpool.FileOps;
import com.huawei.updatesdk.service.storage.CacheManager;

import java.util.HashMap;
import java.util.Map;

public class PackageInfoCache {

    /**
     * Keyed by package name; each entry keeps the digest with the lastUpdateTime and versionCode
     * it was computed for. Unlike getInstance, access here is not synchronized.
     */
    private final Map<String, CacheEntry> cache = new HashMap<>();

    private static PackageInfoCache instance;

    private PackageInfoCache() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls all get
     * the same object.
     */
    public static synchronized PackageInfoCache getInstance() {
        if (instance == null) {
            instance = new PackageInfoCache();
        }
        return instance;
    }

    /**
     * 获取apk的散列值
     */
    public String getApkDigest(PackageInfo pkg) {
        if (pkg == null || pkg.packageName == null || TextUtils.isEmpty(pkg.applicationInfo.sourceDir)) {
            return null;
        }

        // 检查cache表中是否有有效的缓存
        CacheEntry cacheEntry = cache.get(pkg.packageName);
        // Both values must match, so an upgrade or reinstall misses here and falls through to the
        // persisted layer.
        if (cacheEntry != null && cacheEntry.getLastUpdateTime() == pkg.lastUpdateTime
                && cacheEntry.getVersionCode() == pkg.versionCode) {
            return cacheEntry.getDigest();
        }

        StringBuilder newSigInfo = new StringBuilder();
        // The values are concatenated with no separator, e.g. lastUpdateTime 1000, versionCode 5
        // and package a.b give "10005a.b".
        newSigInfo.append(pkg.lastUpdateTime).append(pkg.versionCode).append(pkg.packageName);

        String sigInfoKey = StringDecryptor._se_v1("").intern() + pkg.packageName;
        String digestKey = StringDecryptor._se_v1("").intern() + pkg.packageName;

        String targetSigInfo = newSigInfo.toString();
        String oldSigInfo = CacheManager.getInstance().get(sigInfoKey);
        boolean isSigInfoChanged = !TextUtils.equals(targetSigInfo, oldSigInfo);
        // The new signature is stored at once, so the next call with the same package state finds
        // it unchanged.
        if (isSigInfoChanged) {
            CacheManager.getInstance().put(sigInfoKey, targetSigInfo);
        }

        String oldDigest = CacheManager.getInstance().get(digestKey);
        String newDigest;
        // An empty stored digest or a changed signature forces recomputation from the file, and
        // the result replaces the persisted digest.
        if (TextUtils.isEmpty(oldDigest) || isSigInfoChanged) {
            newDigest = FileOps.fileDigest(pkg.applicationInfo.sourceDir, StringDecryptor._se_v1("").intern());
            CacheManager.getInstance().put(digestKey, newDigest);
        } else {
            newDigest = oldDigest;
        }

        CacheEntry newEntry = new CacheEntry();
        newEntry.setDigest(newDigest);
        newEntry.setLastUpdateTime(pkg.lastUpdateTime);
        newEntry.setVersionCode(pkg.versionCode);
        cache.put(pkg.packageName, newEntry);
        return newDigest;
    }
}
