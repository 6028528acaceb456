package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.codec.packet.OutboundMessage;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.action2.TaskEntry;
import com.igexin.push.core.storage.TaskCache;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the app's alias bindings to the server and keeps its silent hours. */
public final class Dispatcher {
    /** Cache type of a bind request; an unbind request is cached as type 8. */
    static final byte TYPE_BIND = 7;
    static final byte TYPE_UNBIND = 8;

    private Dispatcher() {
    }

    /** Nothing to load: the daily request count and date come back with SettingsStore. */
    public static void init() {
    }

    /** Caches and sends a bind (or unbind) request for an alias; returns what the controller returned. */
    public static int dispatch(String alias, String requestId, boolean unbind, boolean self) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        String actionKey = StringDecryptor._se_v1("").intern();
        try {
            json.put(actionKey, unbind ? StringDecryptor._se_v1("").intern() : StringDecryptor._se_v1("").intern());
            json.put(StringDecryptor._se_v1("").intern(), String.valueOf(now));
            json.put(StringDecryptor._se_v1("").intern(), PushConfig.clientId);
            json.put(StringDecryptor._se_v1("").intern(), PushConfig.appId);
            json.put(StringDecryptor._se_v1("").intern(), alias);
            json.put(StringDecryptor._se_v1("").intern(), requestId);
            if (unbind) {
                json.put(StringDecryptor._se_v1("").intern(), self);
            }
        } catch (JSONException ignored) {
        }
        String content = json.toString();
        TaskCache.getInstance().addTask(new TaskEntry(now, content, unbind ? TYPE_UNBIND : TYPE_BIND, now));
        OutboundMessage message = new OutboundMessage();
        message.command = 128;
        message.seqUUID = (int) now;
        message.action = json.optString(actionKey);
        message.content = content;
        message.clientId = PushConfig.clientId;
        return PushCore.Holder.getInstance().controller.sendItem(PushConfig.clientId, message, false);
    }

    /** Sets the hours in which nothing connects: from beginHour, for duration hours (0 turns them off). */
    public static void setSilentTime(int beginHour, int duration) {
        SdkConfig.silentStartHour = beginHour;
        SdkConfig.silentDuration = duration;
    }
}
