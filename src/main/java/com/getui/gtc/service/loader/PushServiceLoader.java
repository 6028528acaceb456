/*
 * Finds a manifest-declared service whose class extends a given class, and loads a push SDK on a
 * dedicated handler thread. The constructor starts a HandlerThread whose handler passes a
 * message's Bundle to pushInterface.loadSdk, reports the outcome to a ResultCallback and quits the
 * thread. sendBundleMessage fills that Bundle from five strings and posts it with what = 0;
 * pushInterface must be set before the message is handled. findServiceInfo caches the PackageInfo
 * across calls and returns a pair of nulls when nothing matches.
 */
package com.getui.gtc.service.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.log.GtcLogger;
import com.igexin.push.GtPushInterface;

public final class PushServiceLoader {
    /**
     * If still null when a message arrives, loadSdk throws NullPointerException, which is logged
     * and reported as false.
     */
    public GtPushInterface pushInterface;
    public Handler handler;
    /**
     * Filled on the first call and reused afterward, so later calls ignore their Context's
     * package.
     */
    private static PackageInfo cachedPackageInfo;

    public PushServiceLoader(final ResultCallback callback) {
        HandlerThread handlerThread = new HandlerThread(StringDecryptor._se_v1("").intern());
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    boolean success;
                    // A negative what reports false and returns before the quit below, so the
                    // thread keeps running.
                    if (msg.what < 0) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return;
                    }

                    Bundle bundle = msg.getData();
                    success = pushInterface.loadSdk(bundle);

                    if (callback != null) {
                        callback.onResult(success);
                    }
                } catch (Exception e) {
                    GtcLogger.warn(e);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                // Quits after the first non-negative message, success or failure; messages sent
                // after this are not delivered.
                handlerThread.quit();
            }
        };
    }

    /**
     * Returns the first service whose class strictly extends ssdkInterface; the exact class is
     * skipped, and because only getSuperclass is walked, an interface never matches.
     */
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class ssdkInterface) {
        try {
            if (cachedPackageInfo == null) {
                PackageManager pm  = context.getPackageManager();
                cachedPackageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }

            ServiceInfo[] services = cachedPackageInfo.services;
            if (services == null || services.length <= 0) {
                return Pair.create(null, null);
            }

            for (ServiceInfo serviceInfo : services) {
                try {
                    // A service class that cannot be loaded lands in the inner catch and the next
                    // service is tried.
                    Class clazz = Class.forName(serviceInfo.name);
                    if (clazz == ssdkInterface) {
                        continue;
                    }
                    // walk up at most five superclasses looking for the target class
                    boolean isExecutable = false;
                    // The loop checks clazz and then up to four superclasses. Example: C extends B
                    // extends A, with A the target: C at index 5, B at 4, A at 3 matches.
                    int index = 5;
                    Class parent = clazz;
                    while (parent != null && ssdkInterface != null && index > 0) {
                        if (parent == ssdkInterface) {
                            isExecutable = true;
                            break;
                        }
                        if  (parent.getSuperclass() != null) {
                            parent = parent.getSuperclass();
                            index--;
                        } else {
                            break;
                        }
                    }

                    if (!isExecutable) {
                        continue;
                    }
                    return Pair.create(serviceInfo, clazz);

                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable t) {
            // Failures such as the package lookup throwing are logged and fall through to the pair
            // of nulls.
            GtcLogger.InstanceHolder.getInstance().logger.e(StringDecryptor._se_v1("").intern(), t);
        }

        return Pair.create(null, null);
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Messages use what = 0 to reach the loadSdk path; once the handler thread has quit, this
     * message is not delivered and no callback fires.
     */
    public final void sendBundleMessage(String pushlog, String appID, String model, String mi, String channelData) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor._se_v1("").intern(), pushlog);
        bundle.putString(StringDecryptor._se_v1("").intern(), appID);
        bundle.putString(StringDecryptor._se_v1("").intern(), model);
        bundle.putString(StringDecryptor._se_v1("").intern(), mi);
        bundle.putString(StringDecryptor._se_v1("").intern(), channelData);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 0;
        msg.setTarget(handler);
        msg.sendToTarget();
    }
}
