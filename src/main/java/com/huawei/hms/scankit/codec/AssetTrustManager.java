/*
 * Builds an X.509 trust manager from a key store read out of the app's assets, so TLS peer checks
 * rely on the certificates bundled in that store. The constructor opens the asset, loads it into a
 * KeyStore, initialises a TrustManagerFactory with it and keeps each X509TrustManager the factory
 * yields, closing the stream on both success and failure. Client and server checks go to the first
 * kept manager, while accepted issuers are merged from all of them. The list is filled only in the
 * constructor, so later calls all see the same delegates unless outside code edits the public
 * list.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AssetTrustManager implements X509TrustManager {

    /**
     * Delegates in the order the factory returned them; after a normal return from the constructor
     * it holds at least one entry.
     */
    public List<X509TrustManager> x509TrustManagers = new ArrayList();

    /**
     * A null context fails fast with IllegalArgumentException; key store, I/O and algorithm
     * failures propagate as checked exceptions, so no half-initialised instance is ever returned.
     */
    public AssetTrustManager(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        InputStream inputStream = null;
        if (context != null) {
            try {
                TrustManagerFactory instance = TrustManagerFactory.getInstance(StringDecryptor._se_v1("").intern());
                KeyStore keyStore = KeyStore.getInstance(StringDecryptor._se_v1("").intern());
                inputStream = context.getAssets().open(StringDecryptor._se_v1("").intern());
                inputStream.reset();
                keyStore.load(inputStream, "".toCharArray());
                instance.init(keyStore);
                TrustManager[] trustManagers = instance.getTrustManagers();
                for (int i = 0; i < trustManagers.length; i++) {
                    if (trustManagers[i] instanceof X509TrustManager) {
                        this.x509TrustManagers.add((X509TrustManager) trustManagers[i]);
                    }
                }
                // The factory may yield managers of other kinds only, and rejecting that case here
                // is what lets the check methods assume a delegate exists.
                if (this.x509TrustManagers.isEmpty()) {
                    throw new CertificateException(StringDecryptor._se_v1("").intern());
                }
            } finally {
                // Runs on both the success path and every exception path, so the asset stream is
                // not left open when loading fails.
                IoUtils.closeQuietly(inputStream);
            }
        } else {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Only the first delegate decides; any later delegates are never consulted for the check.
        if (!this.x509TrustManagers.isEmpty()) {
            this.x509TrustManagers.get(0).checkClientTrusted(chain, authType);
            return;
        }
        throw new CertificateException(StringDecryptor._se_v1("").intern());
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (!this.x509TrustManagers.isEmpty()) {
            this.x509TrustManagers.get(0).checkServerTrusted(chain, authType);
            return;
        }
        throw new CertificateException(StringDecryptor._se_v1("").intern());
    }

    /**
     * Concatenates the issuers of every delegate in list order, keeping duplicates that appear in
     * more than one delegate.
     */
    @Override // javax.net.ssl.X509TrustManager
    public X509Certificate[] getAcceptedIssuers() {
        try {
            ArrayList issuers = new ArrayList();
            for (X509TrustManager trustManager : this.x509TrustManagers) {
                issuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
            }
            return (X509Certificate[]) issuers.toArray(new X509Certificate[issuers.size()]);
        } catch (Exception e) {
            String message = MessageBuilder.newBuilder(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString();
            Logger2.d(StringDecryptor._se_v1("").intern(), message);
            return new X509Certificate[0];
        }
    }
}
