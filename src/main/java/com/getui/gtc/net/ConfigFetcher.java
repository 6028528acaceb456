/*
 * Builds a JSON configuration request, posts it through the shared HttpClientHolder client with an
 * encrypting interceptor, and returns one string field from the response's nested object.
 * fetchConfig runs on the caller's thread and loops over servers: an IOException makes
 * ServerManager switch to another host for the same server tag and retry, while any other failure,
 * or a failed switch, is rethrown. fetchConfigAsync queues fetchConfig on ScheduleQueue and hands
 * the result to a Callback, logging any error instead of passing it on.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.settings.DimConfigLoader;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {

    /**
     * 拉取配置请求
     *
     * @param traceId 可为空
     * @throws Exception
     */
    static String fetchConfig(String traceId) throws Exception {
        // extKey names both the nested object sent in the request and the nested object the result
        // is read from, so it is fetched once, outside the retry loop.
        String extKey = StringDecryptor._se_v1("").intern();
        // Each pass rebuilds the whole request against whatever host ServerManager currently gives
        // for serverTag; the loop only ends by returning or throwing.
        while (true) {
            String serverTag = StringDecryptor._se_v1("").intern();
            String host = ServerManager.getServer(serverTag);

            try {
                JSONObject rootObject = new JSONObject();
                rootObject.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());

                JSONObject ext = new JSONObject();
                rootObject.put(extKey, ext);

                // the same key is read back from the response
                String resultKey = StringDecryptor._se_v1("").intern();
                // A null or empty traceId is left out of the request rather than sent.
                if (!TextUtils.isEmpty(traceId)) {
                    ext.put(resultKey, traceId);
                }

                DimConfigLoader.InstanceHolder.getInstance();
                // useExpiredCacheForReserve(true) lets the lookup return a stale cached value; a
                // null or empty result leaves the field out, and a non-String value would fail the
                // cast and be rethrown by the catch below.
                DimRequest request = new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                String cachedValue = (String) DimManager.getInstance().get(request);
                if (!TextUtils.isEmpty(cachedValue)) {
                    ext.put(StringDecryptor._se_v1("").intern(), cachedValue);
                }

                ext.put(StringDecryptor._se_v1("").intern(), GtcIdManager.appId);
                ext.put(StringDecryptor._se_v1("").intern(), GtcProvider.context().getPackageName());
                ext.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());

                DimConfigLoader.InstanceHolder.getInstance();
                request = new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                String extraValue = (String) DimManager.getInstance().get(request);
                if (!TextUtils.isEmpty(extraValue)) {
                    ext.put(StringDecryptor._se_v1("").intern(), extraValue);
                }

                DimConfigLoader.InstanceHolder.getInstance();
                request = new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                String otherExtraValue = (String) DimManager.getInstance().get(request);
                if (!TextUtils.isEmpty(otherExtraValue)) {
                    ext.put(StringDecryptor._se_v1("").intern(), otherExtraValue);
                }

                String requestData = rootObject.toString();

                String fullUrl = String.format(StringDecryptor._se_v1("").intern(), host);
                Request httpRequest = new Request.Builder().url(fullUrl).method(StringDecryptor._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(StringDecryptor._se_v1("").intern()), requestData))
                        .cryptInterceptor(new PtRASCryptoInterceptor(GtcIdManager.bizSecret, GtcIdManager.bizTag))
                        .tag(StringDecryptor._se_v1("").intern()).build();

                // Runs synchronously; when no network is available, HttpClientHolder's interceptor
                // throws IllegalStateException, which is not an IOException, so it is rethrown
                // without switching servers.
                com.getui.gtc.base.http.Response responsePt = HttpClientHolder.client.newCall(httpRequest).execute();

                String responseData = responsePt.body().string();
                JSONObject json = new JSONObject(responseData);

                // A missing code or msg key makes getInt or getString throw JSONException; a
                // nonzero code becomes an Exception carrying msg, and both are rethrown without a
                // server switch.
                int code = json.getInt(StringDecryptor._se_v1("").intern());
                String msg = json.getString(StringDecryptor._se_v1("").intern());
                if (code != 0) {
                    throw new Exception(msg);
                }

                // Reads resultKey inside the response's extKey object, the same key pair used to
                // send traceId.
                return json.getJSONObject(extKey).getString(resultKey);
            } catch (Throwable t) {
                // Example: host A fails with an IOException, switchServer moves serverTag to host
                // B and returns true, and the next pass reads B through getServer; if it returns
                // false the exception propagates.
                if (t instanceof IOException) {
                    if (ServerManager.switchServer(serverTag, host)) {
                        GtcLogger.error(StringDecryptor._se_v1("").intern() + host + StringDecryptor._se_v1("").intern() + ServerManager.getServer(serverTag));
                        continue;
                    }
                }
                throw t;
            }
        }
    }

    public static void fetchConfigAsync(final String traceId, final Callback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the ScheduleQueue thread; with a null callback the result is
                    // dropped, and an exception from the callback itself is logged like a fetch
                    // failure.
                    String content = fetchConfig(traceId);
                    if (callback != null) {
                        callback.onResult(content);
                    }
                } catch (Throwable t) {
                    GtcLogger.error(StringDecryptor._se_v1("").intern() + t.getMessage());
                }
            }
        });
    }

    /**
     * Called only when fetchConfig returns normally, never on failure.
     */
    public interface Callback {
        void onResult(String content);
    }


}
