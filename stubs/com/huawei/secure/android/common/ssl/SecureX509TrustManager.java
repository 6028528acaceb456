/*
 * Stand-in for the vendor's secure TLS library (outside code): an X509TrustManager over the JDK's PKIX trust
 * manager, trusting the certificates of one key store. The key store is read from the stream given, or, for the
 * context form, from the file that the standard setting javax.net.ssl.trustStore (password
 * javax.net.ssl.trustStorePassword) names, else the JDK's cacerts.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecureX509TrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public SecureX509TrustManager(InputStream keyStoreStream, String password) throws IOException, NoSuchAlgorithmException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keyStoreStream, password == null ? null : password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            if (found == null) {
                throw new NoSuchAlgorithmException("no X509TrustManager");
            }
            delegate = found;
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            if (keyStoreStream != null) {
                keyStoreStream.close();
            }
        }
    }

    /**
     * The context is ignored here, and trust comes from the JVM's trust-store setting or cacerts;
     * the library's class instead uses the context to load the root certificate store bundled with
     * it.
     */
    public SecureX509TrustManager(Context context) throws IOException, NoSuchAlgorithmException {
        this(new FileInputStream(trustStorePath()), System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
    }

    private static String trustStorePath() {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path != null && !path.isEmpty()) {
            return path;
        }
        return System.getProperty("java.home") + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
