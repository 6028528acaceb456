/*
 * Opens a connection to the given address and, only when it is HTTPS, sets it up with the socket
 * factory and strict hostname verifier from SslConfigs, 10-second connect and read timeouts, and a
 * user-agent value built from the context and the service name. The connection is returned
 * unconnected, so callers can add settings before I/O starts. Callers must handle null, which
 * comes back for an empty address or a connection that is not HTTPS.
 */
package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.utils.AppInfo;
import com.huawei.hms.framework.network.grs.ssl.SslConfigs;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * It is used to create HTTPS links.
 *
 */
public class GrsHttpsConnector {
    public static HttpsURLConnection openHttpsConnection(String httpUrl, Context context, String sdkServiceName) throws IOException {
        if (TextUtils.isEmpty(httpUrl)) {
            return null;
        }
        // An address that cannot be parsed throws MalformedURLException, an IOException that
        // reaches the caller.
        URL url = new URL(httpUrl);
        URLConnection connection = url.openConnection();
        String tag = StringDecryptor._se_v1("").intern();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection conn = (HttpsURLConnection) connection;
            try {
                conn.setSSLSocketFactory(SslConfigs.createSslSocketFactory(context));
                conn.setHostnameVerifier(SslConfigs.createHostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(tag, StringDecryptor._se_v1("").intern());
            }
            // 10 * 1000 ms gives a 10-second limit, applied separately to connecting and to each
            // read.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            String userAgent = AppInfo.getUserAgent(context, StringDecryptor._se_v1("").intern(), sdkServiceName);
            Logger.d(tag, StringDecryptor._se_v1("").intern() + userAgent);
            conn.setRequestProperty(StringDecryptor._se_v1("").intern(), userAgent);
            return conn;
        } else {
            Logger.w(tag, StringDecryptor._se_v1("").intern());
            // If the connection is not HTTPS, null is returned.
            return null;
        }
    }
}
