/*
 * Runs a background thread with its own Looper whose handler opens and closes analytics report
 * sessions, kept under one of two keys chosen by message code. The handler exists only after run()
 * has prepared the Looper, so messages can reach it only once the thread has started. An open code
 * builds a report from app info and stores it, and the matching close code passes the stored
 * report to AnalyticsManager.reportEvent and clears its entry. A stop code ends the loop, and
 * after that the handler ignores messages.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.chavesgu.scan.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class CacheHandlerThread extends Thread {

    /**
     * Held weakly so this thread does not keep the Context alive; get() can return null once it
     * has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Assigned only inside run(), so it stays null until the thread has started.
     */
    Handler handler;

    public CacheHandlerThread(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final void run() {
        // Must come before the Handler is built, because a Handler binds to the calling thread's
        // Looper; loop() then blocks until quit().
        Looper.prepare();
        handler = new MessageHandler(contextRef);
        Looper.loop();
    }

    static final class MessageHandler extends Handler {
        private WeakReference<Context> contextRef;
        private boolean running = true;

        /**
         * A value is null when no report is open or when createSession declined to build one.
         */
        private HashMap<String, DeviceInfoSource> sessions = new HashMap<>();

        public MessageHandler(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        private DeviceInfoSource createSession(String sessionId) {
            DeviceInfoSource deviceInfoSource = null;
            // No report is built when the service is reported installed, and the caller then
            // stores null.
            if (!AnalyticsManager.getInstance().isServiceInstalled(contextRef.get())) {
                AppInfoCollector appInfoCollector = new AppInfoCollector(contextRef.get());
                Bundle bundle = appInfoCollector.buildInfoBundle();
                deviceInfoSource =
                    AnalyticsManager.getInstance()
                        .createReport(contextRef.get(), bundle)
                        .setSessionId(sessionId)
                        .setEventName(sessionId)
                        .setCategory(StringDecryptor._se_v1("").intern());
            }
            return deviceInfoSource;
        }

        private static void releaseSession(DeviceInfoSource deviceInfoSource) {
            if (deviceInfoSource != null) {
                AnalyticsManager.getInstance().reportEvent(deviceInfoSource);
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            if (!running) {
                return;
            }
            String firstSessionKey = StringDecryptor._se_v1("").intern();
            String secondSessionKey = StringDecryptor._se_v1("").intern();
            if (msg.what
                == R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0) {
                // msg.obj must be a String here, or the cast throws ClassCastException.
                DeviceInfoSource deviceInfoSource = createSession((String) msg.obj);
                // A second open overwrites the entry without reporting the earlier report.
                sessions.put(firstSessionKey, deviceInfoSource);
            } else if (msg.what == R.interpolator.fast_out_slow_in) {
                releaseSession(sessions.get(firstSessionKey));
                // Set to null rather than removed, so a repeated close finds null and sends
                // nothing.
                sessions.put(firstSessionKey, null);
            } else if (msg.what
                == R.interpolator
                    .btn_checkbox_unchecked_mtrl_animation_interpolator_1) {
                DeviceInfoSource deviceInfoSource = createSession((String) msg.obj);
                sessions.put(secondSessionKey, deviceInfoSource);
            } else if (msg.what
                == R.interpolator.btn_radio_to_off_mtrl_animation_interpolator_0) {
                releaseSession(sessions.get(secondSessionKey));
                sessions.put(secondSessionKey, null);
            } else if (msg.what
                == R.interpolator
                    .btn_checkbox_unchecked_mtrl_animation_interpolator_0) {
                running = false;
                Looper.myLooper().quit();
            } else {
                Log.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
    }
}
