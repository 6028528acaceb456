/*
 * Turns the JSON text of a push message into a MessageV3, field by field, with defaults for absent
 * keys. The raw text is stored on the message before parsing, so even bad JSON yields a message
 * carrying it. A JSONException stops the filling where it happened and is logged; fields set
 * before that point remain.
 */
package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Reads a {@link MessageV3} from the JSON form the push-service app sends; unknown or bad input gives an empty message. */
public class MessageV3Parser {

    public static MessageV3 parse(String json) {
        MessageV3 message = new MessageV3();
        // Set first so the raw text survives a parse failure.
        message.notificationMessage = json;
        try {
            JSONObject object = new JSONObject(json);
            message.taskId = object.optString("taskId", null);
            message.seqId = object.optString("seqId", null);
            message.deviceId = object.optString("deviceId", null);
            message.title = object.optString("title", null);
            message.content = object.optString("content", null);
            message.packageName = object.optString("packageName", null);
            // Without uploadDataPackageName, it falls back to the packageName just read, which may
            // itself be null.
            message.uploadDataPackageName = object.optString("uploadDataPackageName", message.packageName);
            message.uriPackageName = object.optString("uriPackageName", null);
            message.activity = object.optString("activity", null);
            message.webUrl = object.optString("webUrl", null);
            // Absent or non-numeric values give 0, as they do for the two fields below.
            message.pushTimestamp = object.optLong("pushTimestamp");
            message.delayedReportMillis = object.optLong("delayedReportMillis");
            message.clickType = object.optInt("clickType");
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Non-string values are turned into their text, e.g. 5 becomes "5".
                    message.paramsMap.put(key, params.getString(key));
                }
            }
            // A present advertisement object gives an option even when both of its fields are
            // absent and so null.
            JSONObject ad = object.optJSONObject("advertisement");
            if (ad != null) {
                message.advertisementOption = new MessageV3.AdvertisementOption(
                        ad.optString("adPackage", null), ad.optString("adInstallPackage", null));
            }
        } catch (JSONException e) {
            // The failure is only logged; the partly filled message is still returned.
            DebugLogger.e("MessageV3Parser", "bad message " + e.getMessage());
        }
        return message;
    }
}
