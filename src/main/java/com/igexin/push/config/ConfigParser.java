/*
 * Parses the server's config as a JSON object. When apply is set, each PushSwitches field named as
 * a key takes that key's value, and a missing key leaves its switch unchanged.
 */
package com.igexin.push.config;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the server's config, a JSON object keyed by the names of the {@link PushSwitches}. */
public final class ConfigParser {
    private ConfigParser() {
    }

    /** Whether the config is a JSON object; when apply is set, the switches it names take its values. */
    public static boolean parse(String config, boolean apply) {
        JSONObject json;
        try {
            json = new JSONObject(config);
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        if (apply) {
            // optBoolean falls back to the current value when the key is absent or cannot be read
            // as a boolean. For example, {"maxRetry":5} changes only maxRetry and leaves every
            // boolean switch as it was.
            PushSwitches.canSendMessage = json.optBoolean("canSendMessage", PushSwitches.canSendMessage);
            PushSwitches.canSendBinaryMessage = json.optBoolean("canSendBinaryMessage", PushSwitches.canSendBinaryMessage);
            PushSwitches.canSetSilentTime = json.optBoolean("canSetSilentTime", PushSwitches.canSetSilentTime);
            PushSwitches.canSetRetryInterval = json.optBoolean("canSetRetryInterval", PushSwitches.canSetRetryInterval);
            PushSwitches.canSetHeartbeatInterval = json.optBoolean("canSetHeartbeatInterval", PushSwitches.canSetHeartbeatInterval);
            PushSwitches.canReportMessageAction = json.optBoolean("canReportMessageAction", PushSwitches.canReportMessageAction);
            PushSwitches.feedbackEnabled = json.optBoolean("feedbackEnabled", PushSwitches.feedbackEnabled);
            PushSwitches.recordEnabled = json.optBoolean("recordEnabled", PushSwitches.recordEnabled);
            // optInt and optLong also accept numeric strings and truncate doubles. The intervals
            // and maxRetry are stored as given, with no range check.
            PushSwitches.connectionMode = json.optInt("connectionMode", PushSwitches.connectionMode);
            PushSwitches.maxRetry = json.optInt("maxRetry", PushSwitches.maxRetry);
            PushSwitches.heartbeatInterval = json.optLong("heartbeatInterval", PushSwitches.heartbeatInterval);
            PushSwitches.retryInterval = json.optLong("retryInterval", PushSwitches.retryInterval);
        }
        return true;
    }
}
