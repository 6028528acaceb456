/*
 * Builds a report of one push event (type, package, device id, task id, sequence id and push
 * timestamp) and posts it to the "event" path on the push executor, so each public method returns
 * before anything is sent. Each public method only fixes the type string and the delay, then calls
 * send. None of them uses the Context argument. send copies the arguments into a map before it
 * queues the task, and the queued task optionally sleeps, posts the map and logs the params with
 * the response's success flag.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.executor.PushExecutor;
import com.meizu.cloud.pushsdk.network.HttpRequestFactory;
import com.meizu.cloud.pushsdk.network.core.PushResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reports message events to the push server's event path, in the background, after the message's report delay. */
public class LogReporter {

    /**
     * Passed to HttpRequestFactory.post for every report, so all the types share one endpoint and
     * differ only by the "type" parameter.
     */
    static final String EVENT_PATH = "event";

    /**
     * The four reports without a delay argument pass 0, which skips the sleep in send.
     */
    public static void reportAdvertisementEvent(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp) {
        send("advertisement", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportMessageEvent(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp) {
        send("message", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportNotificationCancel(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp) {
        send("notification_cancel", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    /**
     * Of the two overloads, the one with six arguments sends type "click" with no delay, while the
     * one with seven sends "notification" after delayMillis, so the argument count chooses the
     * type.
     */
    public static void report(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp) {
        send("click", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void report(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp, long delayMillis) {
        send("notification", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    /**
     * The four result reports differ only in the suffix of the type, for example "result_-2" or
     * "result_1".
     */
    public static void reportResultMinusTwo(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp, long delayMillis) {
        send("result_-2", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportResultMinusOne(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp, long delayMillis) {
        send("result_-1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportResultZero(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp, long delayMillis) {
        send("result_0", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportResultOne(Context context, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp, long delayMillis) {
        send("result_1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    private static void send(String type, String packageName, String deviceId, String taskId, String seqId, long pushTimestamp, final long delayMillis) {
        // A LinkedHashMap keeps the order of the puts, so the logged map reads {type=...,
        // package=..., deviceId=..., taskId=..., seqId=..., pushTimestamp=...}.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", type);
        params.put("package", packageName);
        params.put("deviceId", deviceId);
        params.put("taskId", taskId);
        params.put("seqId", seqId);
        // The timestamp goes as a decimal string, for example 1234 becomes "1234".
        params.put("pushTimestamp", String.valueOf(pushTimestamp));
        PushExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a positive delay sleeps, so 0 or a negative value posts at once.
                    if (delayMillis > 0) {
                        // The sleep holds the worker thread that runs this task for the whole
                        // delay.
                        Thread.sleep(delayMillis);
                    }
                    PushResponse<String> response = HttpRequestFactory.post(EVENT_PATH).params(params).build().execute();
                    DebugLogger.i("LogReporter", params + " -> " + response.isSuccess());
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and skips the post, so an interrupted delayed
                    // report is dropped. Only InterruptedException is caught here, so an exception
                    // from the post leaves run.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }
}
