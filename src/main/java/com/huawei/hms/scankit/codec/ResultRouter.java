/*
 * Holds four CacheItem slots and looks one up by a string key. resolve compares the key against
 * four StringDecryptor values in a fixed order and returns the matching slot. An unknown key is
 * logged through Logger2 and yields null. Only primary and secondary have setters, but all four
 * fields are public and can be assigned directly.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

public class ResultRouter {
    public String name;
    public CacheItem primary;
    public CacheItem quaternary;
    public CacheItem secondary;
    public CacheItem tertiary;

    public ResultRouter(String name) {
        this.name = name;
    }

    public CacheItem getPrimary() {
        return this.primary;
    }

    /**
     * A null key throws NullPointerException, because equals is called on it. A matching key can
     * still return null if its slot was never set.
     */
    public CacheItem resolve(String key) {
        if (key.equals(StringDecryptor._se_v1("").intern())) {
            return getSecondary();
        }
        if (key.equals(StringDecryptor._se_v1("").intern())) {
            return getPrimary();
        }
        if (key.equals(StringDecryptor._se_v1("").intern())) {
            return getTertiary();
        }
        if (key.equals(StringDecryptor._se_v1("").intern())) {
            return getQuaternary();
        }
        String message = StringDecryptor._se_v1("").intern() + key;
        Logger2.log(StringDecryptor._se_v1("").intern(), message);
        return null;
    }


    public void setPrimary(CacheItem cacheItem) {
        this.primary = cacheItem;
    }

    public CacheItem getSecondary() {
        return this.secondary;
    }

    public void setSecondary(CacheItem cacheItem) {
        this.secondary = cacheItem;
    }

    public CacheItem getQuaternary() {
        return this.quaternary;
    }

    public CacheItem getTertiary() {
        return this.tertiary;
    }
}
