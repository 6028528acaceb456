package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * It is used to create SSL configurations.
 *
 */
public class SslConfigs {
    /**
     * It is used to create SSL socket factory.
     *
     * @param context parameter
     * @return socket factory.
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        try {
            SecureX509TrustManager manager = new SecureX509TrustManager(
                    context.getAssets().open(StringDecryptor._se_v1("").intern()), "");
            return new SecureSSLSocketFactory(manager);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * It is used to create a hostname verifier.
     *
     * @return verifier.
     */
    public static HostnameVerifier createHostnameVerifier() {
        return new StrictHostnameVerifier();
    }
}
