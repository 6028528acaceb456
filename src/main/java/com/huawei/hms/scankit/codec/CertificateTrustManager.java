/*
 * Gives AssetTrustManager another name with the same constructor, so callers build it from a
 * Context and get unchanged behaviour.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * {@link AssetTrustManager} under the name {@link TlsSocketFactory} uses.
 */
public class CertificateTrustManager extends AssetTrustManager {
    /**
     * Passes the context straight to the superclass, and its checked exceptions propagate to the
     * caller.
     */
    public CertificateTrustManager(Context context)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        super(context);
    }
}
