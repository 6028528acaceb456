/*
 * Fetches a notification's large icon and big picture over HTTP on the task executor, hands both
 * bitmaps to NotifyAdapterUtil.show, and reports the outcome to the NotificationTask callback.
 * Each image loads on its own: a missing or empty URL, a failed request, or allowNet being false
 * gives null, and the notification is posted without that image. onFailure is called only when
 * posting throws a runtime error.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.push.TaskExecutor;
import com.vivo.push.handler.NotificationTask;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a notification's icon and picture (when the network may be used), then posts it and tells
 * the callback. A picture that fails to load is left out.
 */
public final class BigPicLoader {
    private static final String LOG_TAG = "BigPicLoader";
    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationTask.Callback callback;

    public BigPicLoader(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
            NotificationTask.Callback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    /** urls: the icon, then the picture; either may be null. */
    public void execute(final String... urls) {
        // The work runs off the caller's thread because each load does blocking network I/O with
        // 10-second connect and read timeouts.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The icon loads first and the picture second, one after the other on the same
                // thread.
                Bitmap icon = urls.length > 0 ? load(urls[0]) : null;
                Bitmap picture = urls.length > 1 ? load(urls[1]) : null;
                try {
                    NotifyAdapterUtil.show(context, item, msgId, icon, picture);
                } catch (RuntimeException e) {
                    Logger.error(LOG_TAG, "notification not shown", e);
                    callback.onFailure();
                    // This return keeps onSuccess from also running, so each execute ends in
                    // exactly one callback.
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    private Bitmap load(String url) {
        // With allowNet false no connection is opened, so both bitmaps come back null.
        if (!this.allowNet || TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200, for example 404, gives no image, and the notification
            // still posts.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error(LOG_TAG, url + ": " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null when the bytes are not an image, and show treats that
                // as no image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "picture not loaded: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnecting in finally covers every path, including the early non-200 return.
                conn.disconnect();
            }
        }
    }
}
