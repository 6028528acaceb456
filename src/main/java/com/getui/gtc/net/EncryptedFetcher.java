/*
 * Downloads a payload asynchronously, decrypts it with a key taken from a Base64 string, and hands
 * the text to a listener. The key bytes serve both as the cipher key and, through a digest, as the
 * IV. A failed request is retried up to RETRY_MAX_COUNT times with growing delays. The count is
 * kept in one static field shared by every fetch call and is reset by any response.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.log.GtcLogger;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 下载加密数据，解密后返回字符串
 */
public final class EncryptedFetcher {

    /** 最大重试次数 */
    private static final int RETRY_MAX_COUNT = 3;

    /** 已尝试重试次数 */
    private static int RETRY_COUNT = 0;

    public static void fetch(final String url, final String key, final ResponseListener listener) {
        // create a new request
        Request.Builder builder = new Request.Builder();
        final Request request = builder.url(url).method(StringDecryptor._se_v1("").intern()).tag(StringDecryptor._se_v1("").intern()).build();

        HttpClientHolder.client.newCall(request).enqueue(new Call.Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                // Any response, even one whose body later fails to decrypt, resets the shared
                // retry count to zero.
                RETRY_COUNT = 0;
                byte[] body = response.getBody();
                // A failure anywhere from key decoding to decryption is only logged. The listener
                // is then never called, neither with a result nor with an error.
                try {
                    // decode key
                    byte[] originKey = Base64.decode(key, Base64.NO_WRAP);
                    // generate key
                    SecretKey secretKey = CryptTools.wrapperKey(StringDecryptor._se_v1("").intern(), originKey);
                    // digest as iv
                    IvParameterSpec iv = new IvParameterSpec(CryptTools.digest(StringDecryptor._se_v1("").intern(), originKey));
                    byte[] data = CryptTools.decrypt(StringDecryptor._se_v1("").intern(), secretKey, iv, body);
                    String dataStr = new String(data);

                    GtcLogger.debug(StringDecryptor._se_v1("").intern() + call.request().url() + StringDecryptor._se_v1("").intern() + dataStr);

                    if (null != listener){
                        listener.onResult(dataStr);
                    }
                } catch (Throwable e) {
                    GtcLogger.warn(e);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                GtcLogger.warn(StringDecryptor._se_v1("").intern() + call.request().url());
                GtcLogger.warn(e);
                // 拉取失败，重试
                if (EncryptedFetcher.RETRY_COUNT < RETRY_MAX_COUNT) {
                    RETRY_COUNT++;
                    // wait RETRY_COUNT * 5s before retrying
                    try {
                        // Delays grow linearly, 5 s, 10 s and then 15 s for retries one to three.
                        // The sleep runs inside onFailure, before the new request is queued.
                        Thread.sleep(RETRY_COUNT * 5000);
                    } catch (InterruptedException ex) {
                        // ignore exception
                    }
                    // After the third retry fails, the count stays at 3. No later failed fetch
                    // retries until some response resets the count.
                    fetch(url, key, listener);
                }
            }
        });
    }

    /**
     * Receives the decrypted text. It is called only after a successful decrypt, and only when a
     * non-null listener was passed to fetch.
     */
    public interface ResponseListener {

        public void onResult(String dataStr);

    }
}
