package com.getui.gtc.net2;

import android.content.Context;

import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.base.util.ScheduleQueue;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts a ModuleRequest on the core's queue and reads the answer, a JSON object, into a map of strings. The callback gets
 * onResponse(null, params) on an answer, onFailure without a network or with an unreadable answer,
 * and onException when the request fails.
 */
public final class RequestExecutor {
    private static final GtHttpClient CLIENT = new GtHttpClient.Builder().build();

    private RequestExecutor() {
    }

    /** Queues the request on the core's queue; the answer comes only through the callback, so this returns null. */
    public static Map<String, String> execute(final Context context, final ModuleRequest request) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                send(context, request);
            }
        });
        return null;
    }

    private static void send(Context context, ModuleRequest request) {
        RequestCallback callback = request.callback;
        if (!NetworkUtil.isNetWorkAvailable(context)) {
            if (callback != null) {
                callback.onFailure("network unavailable");
            }
            return;
        }
        Response response;
        try {
            response = CLIENT.newCall(new Request.Builder().url(request.url).method("POST")
                    .body(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.body))
                    .build()).execute();
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure("unreadable answer: " + e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onResponse(null, params);
        }
    }
}
