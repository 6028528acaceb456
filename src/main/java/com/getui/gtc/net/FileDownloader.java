/*
 * Downloads a config item's content URL into a local file, gated by a per-item retry counter and
 * timestamp kept in LocalStore's retryStore. download first calls isRateLimited, which reads and
 * rewrites that state, then executes the request on the shared client and writes the body to path.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.db.StoreManager.LocalStore;

import java.io.File;

public final class FileDownloader {

    /**
     * configItem.content serves as the URL; a limited item or a null body throws RuntimeException
     * before anything is written.
     */
    public static void download(ConfigBundle.ConfigItem configItem, String path) throws Exception {
        // check limited
        if (isRateLimited(configItem)) {
            throw new RuntimeException(StringDecryptor._se_v1("").intern());
        }
        Request request = new Request.Builder().url(configItem.content).method(StringDecryptor._se_v1("").intern()).build();
        Response response = HttpClientHolder.client.newCall(request).execute();
        if (response.body() == null) {
            throw new RuntimeException(StringDecryptor._se_v1("").intern());
        }
        response.body().file(new File(path));
    }

    /**
     * The counter moves on each allowed call, before the request runs, whether or not the download
     * later succeeds. Example: starting at 0 within one hour, ten calls pass (0 through 9 become 1
     * through 10) and the eleventh finds 10, stores -1 and is limited.
     */
    private static boolean isRateLimited(ConfigBundle.ConfigItem configItem) {
        int retry = LocalStore.getInstance().retryStore.getRetryCount(configItem.index);
        long lastTime = LocalStore.getInstance().retryStore.getLastTime(configItem.index);
        boolean limited = true;
        long now = System.currentTimeMillis();

        if (retry >= 10) {
            // 长失败
            lastTime = now;
            retry = -1;    // 失败过
        } else {
            long timeDiff = now - lastTime;
            // A stored -1 stays limited until more than an hour (3600000 ms) has passed; even then
            // this call is still refused and only resets the count to 0, so the next call passes.
            if (retry < 0) {
                // 超过1小时，重置计数
                if (timeDiff > 3600000) {
                    lastTime = now;
                    retry = 0;
                }
            } else {
                // 可用重试次数--
                if (timeDiff > 3600000) {
                    lastTime = now;
                    retry = 0;
                    limited = false;
                } else {
                    retry++;
                    limited = false;
                }
            }
        }

        // Saved on every path, including limited ones, so the -1 marker and its timestamp persist.
        LocalStore.getInstance().retryStore.saveRetry(configItem.index, lastTime, retry);
        return limited;
    }

}
