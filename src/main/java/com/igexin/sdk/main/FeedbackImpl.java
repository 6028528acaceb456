/*
 * Builds a feedback report for one action of a push task as a JSON object and stores it in the
 * uplink task cache as type 3. It then wraps the same JSON in an outbound message, which the push
 * core's controller sends for the current client id. The cache entry and the message are both made
 * from one timestamp. The singleton keeps no state of its own; clearFeedbackMessage only resets
 * counters shared in PushConfig.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.codec.packet.FeedbackMessage;
import com.igexin.push.codec.packet.OutboundMessage;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.action2.TaskEntry;
import com.igexin.push.core.storage.TaskCache;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports to the server which action of a push message ran; the reports wait in the uplink cache as type 3. */
public final class FeedbackImpl {
    static final byte TYPE_FEEDBACK = 3;

    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Same report with no info field.
     */
    public int feedbackMessageAction(PushTaskBean task, String actionId) {
        return feedbackMessageAction(task, actionId, null);
    }

    public int feedbackMessageAction(PushTaskBean task, String actionId, String info) {
        // This one timestamp is the cache entry's id and both of its times, both JSON time fields,
        // and, cut to an int, the message's sequence number.
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        // Kept in a local so the action value can be read back out of the JSON for the message
        // below.
        String actionKey = StringDecryptor._se_v1("").intern();
        // A failing put is swallowed, so the report may lack fields; a null task throws
        // NullPointerException here, before anything is stored.
        try {
            json.put(actionKey, StringDecryptor._se_v1("").intern());
            json.put(StringDecryptor._se_v1("").intern(), String.valueOf(now));
            json.put(StringDecryptor._se_v1("").intern(), task.getAppid());
            json.put(StringDecryptor._se_v1("").intern(), task.getTaskId());
            json.put(StringDecryptor._se_v1("").intern(), task.getMessageId());
            json.put(StringDecryptor._se_v1("").intern(), actionId);
            json.put(StringDecryptor._se_v1("").intern(), String.valueOf(now));
            // Added only when given; the two-argument overload always leaves it out.
            if (info != null) {
                json.put(StringDecryptor._se_v1("").intern(), info);
            }
        } catch (JSONException ignored) {
        }
        String content = json.toString();
        // The cache entry is written before the message is built and the send is tried.
        TaskCache.getInstance().addTask(new TaskEntry(now, content, TYPE_FEEDBACK, now));
        OutboundMessage message = new FeedbackMessage();
        message.command = 128;
        // The cast keeps only the low 32 bits of the milliseconds, so the value can be negative
        // and comes round again every 4294967296 ms, about 49.7 days.
        message.seqUUID = (int) now;
        message.action = json.optString(actionKey);
        message.content = content;
        message.clientId = PushConfig.clientId;
        return PushCore.Holder.getInstance().controller.sendItem(PushConfig.clientId, message, false);
    }

    /** Forgets the actions reported in the last hour, so they may be reported again. */
    public void clearFeedbackMessage() {
        // Both fields are static and shared through PushConfig, so this reset is seen by every
        // user of that cache.
        PushConfig.actionFeedbackCache.clear();
        PushConfig.actionFeedbackCount = 0;
    }
}
