/*
 * Sends one report to a server chosen by ServerManager, retrying on another host after I/O
 * failures. postReport builds a JSON body carrying the device code, client id and Base64-encoded
 * content, encrypts it through GtRASCryptoInterceptor, and confirms the host with ServerManager
 * once execute returns. Every failure is logged; an IOException for which switchServer finds
 * another host restarts the loop, while other failures are rethrown.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ReportClient {

    /**
     * 发送上报请求
     */
    public static void postReport(String content, int deviceCode) throws Exception {
        // Prefix shared by every log line below, followed by deviceCode.
        String tag = StringDecryptor._se_v1("").intern();
        while (true) {
            String serverTag = StringDecryptor._se_v1("").intern();
            String host = ServerManager.getServer(serverTag);

            try {
                // The URL is rebuilt on each pass from the host current for serverTag, so a
                // switched server takes effect on retry.
                Request.Builder builder = new Request.Builder().url(String.format(StringDecryptor._se_v1("").intern(), host)).method(StringDecryptor._se_v1("").intern());
                MediaType mediaType = MediaType.parse(StringDecryptor._se_v1("").intern());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                jsonObject.put(StringDecryptor._se_v1("").intern(), String.valueOf(deviceCode));
                jsonObject.put(StringDecryptor._se_v1("").intern(), GtcIdManager.clientId);
                // content is turned into bytes with the platform default charset before encoding,
                // and the encoded bytes are turned back into a String with a named charset.
                jsonObject.put(StringDecryptor._se_v1("").intern(), new String(IOUtils.encode(content.getBytes(), Base64.DEFAULT), StringDecryptor._se_v1("").intern()));

                Request request = builder.body(RequestBody.create(mediaType, jsonObject.toString()))
                        .cryptInterceptor(new GtRASCryptoInterceptor(GtcIdManager.bizSecret, GtcIdManager.bizTag))
                        .tag(StringDecryptor._se_v1("").intern() + deviceCode + StringDecryptor._se_v1("").intern()).build();

                GtcLogger.debug(tag + deviceCode + StringDecryptor._se_v1("").intern() + content);

                // The response is neither read nor checked; execute returning at all counts as
                // success and confirmServer records the host.
                HttpClientHolder.client.newCall(request).execute();

                ServerManager.confirmServer(serverTag, host);
                return;
            } catch (Exception e) {
                GtcLogger.warn(tag + deviceCode + StringDecryptor._se_v1("").intern() + e.getMessage());
                // Example: a dropped connection on host A switches serverTag to B and retries; a
                // network-unavailable IllegalStateException is rethrown directly.
                if (e instanceof IOException) {
                    if (ServerManager.switchServer(serverTag, host)) {
                        GtcLogger.warn(tag + deviceCode + StringDecryptor._se_v1("").intern() + host + StringDecryptor._se_v1("").intern() + ServerManager.getServer(serverTag));
                        continue;
                    }
                }
                throw e;
            }
        }
    }
}
