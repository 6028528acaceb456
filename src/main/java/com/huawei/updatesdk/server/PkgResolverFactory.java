/*
 * Hands out server address providers, caching one per non-empty type string in a concurrent map;
 * an empty type gets a new, uncached VerifiedPkgResolver.
 */
package com.huawei.updatesdk.server;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PkgResolverFactory {

    private static final Map<String, ServerAddressProvider> resolvers = new ConcurrentHashMap<>();

    public static ServerAddressProvider getResolver(final String type) {
        if (TextUtils.isEmpty(type)) {
            return new VerifiedPkgResolver();
        }

        if (resolvers.containsKey(type)) {
            return resolvers.get(type);
        }

        // A type matching the decrypted constant gets an AssetServerAddressProvider; any other
        // type is cached as a VerifiedPkgResolver.
        resolvers.put(type,
                (StringDecryptor._se_v1("").intern().equals(type)) ? new AssetServerAddressProvider() : new VerifiedPkgResolver());

        return resolvers.get(type);
    }
}
