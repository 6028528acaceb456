/*
 * Supplies the download code with a storage directory, built from the app context's storage path
 * and created on demand, and with HTTPS connections preset for reading a download. Connections
 * come through one lazily created shared instance, while the directory helper is static and needs
 * no instance.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.support.app.context.AppContextHolder;
import com.huawei.updatesdk.network.HttpConnector;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory {
    private static volatile ConnectionFactory instance;

    /**
     * Synchronized so that concurrent first calls create only one instance, and the volatile field
     * keeps the published reference visible to other threads.
     */
    public static synchronized ConnectionFactory getInstance() {
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }

    /**
     * Returns an empty string instead of a path when no storage path is set or when the directory
     * neither exists nor can be created, so callers must handle an empty result.
     */
    public static String getDownloadDir() {
        String storagePath = AppContextHolder.getInstance().getStoragePath();
        if (TextUtils.isEmpty(storagePath)) {
            return "";
        }
        String dir = new StringBuilder().append(storagePath).append(StringDecryptor._se_v1("").intern()).toString();
        File file = new File(dir);
        // exists is checked first because mkdirs returns false for a directory that is already
        // there; mkdirs also creates any missing parent directories.
        if (file.exists() || file.mkdirs()) {
            return dir;
        }
        return "";
    }

    public HttpsURLConnection openConnection(String url) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection openSecureConnection = HttpConnector.openSecureConnection(url, AppContextHolder.getInstance().getContext());
        // With a 7 second connect timeout and a 10 second read timeout, a stalled server makes
        // connect or read throw instead of hanging. Caching is off and redirects are followed.
        openSecureConnection.setConnectTimeout(7000);
        openSecureConnection.setReadTimeout(10000);
        openSecureConnection.setUseCaches(false);
        openSecureConnection.setDoInput(true);
        openSecureConnection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        openSecureConnection.setInstanceFollowRedirects(true);
        return openSecureConnection;
    }
}
