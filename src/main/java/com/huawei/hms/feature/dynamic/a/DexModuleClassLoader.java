/*
 * Loads a module's classes from a dex path child-first: most names are looked up in its own dex
 * before the parent, and only names starting with either of two prefixes take the parent-first
 * path.
 */
package com.huawei.hms.feature.dynamic.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import dalvik.system.DexClassLoader;

/**
 * 基于DexClassLoader的module加载
 *
 */
public final class DexModuleClassLoader extends DexClassLoader {
    private static final String TAG = "";

    /**
     * 构造函数
     *
     * @param dexPath            dexPath
     * @param optimizedDirectory optimizedDirectory
     * @param parent             parent
     */
    public DexModuleClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
        // The library search path is null, so no native library directory is given.
        super(dexPath, optimizedDirectory, null, parent);
    }

    /**
     * loadClass方法
     *
     * @param name    name
     * @param resolve resolve
     * @return Class
     * @throws ClassNotFoundException 异常
     */
    @Override
    protected final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith(StringDecryptor.decrypt("").intern())
                && !name.startsWith(StringDecryptor.decrypt("").intern())) {
            try {
                return this.findClass(name);
            } catch (ClassNotFoundException e) {
                // A miss is logged and swallowed so the lookup falls through to the parent-first
                // call below.
                Log.w(TAG, StringDecryptor.decrypt("").intern().concat(String.valueOf(name)));
            }
        }
        return super.loadClass(name, resolve);
    }
}
