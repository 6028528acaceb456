/*
 * Converts a notification item to and from a JSON object that uses the same keys in both
 * directions, and copies an item into the UPSNotificationMessage handed to the app. toJson and
 * fromJson round-trip the title, content, skip type and content, params, the three image URLs, the
 * mobile-net flag, and the target type and content. The message id is not in the JSON; only
 * convert carries it. Both JSON methods return null instead of throwing when building or parsing
 * fails.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The JSON form of a notification, and the app's copy of one. */
public final class NotificationConverter {
    private NotificationConverter() {
    }

    public static String toJson(InsideNotificationItem item) {
        if (item == null) {
            // A null item gives null, so callers of toJson must expect null.
            return null;
        }
        try {
            // JSONObject.put removes the key when the value is null, so null fields are absent
            // from the output and fromJson reads them back as null.
            return new JSONObject().put("title", item.getTitle()).put("content", item.getContent())
                    .put("skipType", item.getSkipType()).put("skipContent", item.getSkipContent())
                    .put("params", new JSONObject(item.getParams())).put("iconUrl", item.getIconUrl())
                    .put("coverUrl", item.getCoverUrl()).put("purePicUrl", item.getPurePicUrl())
                    .put("showBigPicOnMobileNet", item.isShowBigPicOnMobileNet())
                    .put("targetType", item.getTargetType()).put("targetContent", item.getTragetContent())
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The notification of the JSON, or null when it is not a JSON object. */
    public static InsideNotificationItem fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            item.setTitle(object.optString("title", null));
            item.setContent(object.optString("content", null));
            // Missing numeric keys read as 0 and a missing flag reads as false, so absent values
            // and zero values look the same after parsing.
            item.setSkipType(object.optInt("skipType"));
            item.setSkipContent(object.optString("skipContent", null));
            Map<String, String> params = new HashMap<>();
            JSONObject paramsObject = object.optJSONObject("params");
            if (paramsObject != null) {
                for (Iterator<String> keys = paramsObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every param value is turned into a string, for example true becomes "true".
                    params.put(key, paramsObject.optString(key));
                }
            }
            item.setParams(params);
            item.setIconUrl(object.optString("iconUrl", null));
            item.setCoverUrl(object.optString("coverUrl", null));
            item.setPurePicUrl(object.optString("purePicUrl", null));
            item.setShowBigPicOnMobileNet(object.optBoolean("showBigPicOnMobileNet"));
            item.setTargetType(object.optInt("targetType"));
            item.setTragetContent(object.optString("targetContent", null));
            return item;
        } catch (JSONException e) {
            // The raw input is logged along with the error before null is returned.
            Logger.error("NotificationConverter", "bad notification: " + json, e);
            return null;
        }
    }

    public static UPSNotificationMessage convert(InsideNotificationItem item) {
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.setMsgId(item.getMsgId());
        message.setTitle(item.getTitle());
        message.setContent(item.getContent());
        message.setSkipType(item.getSkipType());
        message.setSkipContent(item.getSkipContent());
        // A new HashMap is built from the item's params, so the message does not receive the
        // item's own map instance.
        message.setParams(new HashMap<>(item.getParams()));
        message.setIconUrl(item.getIconUrl());
        message.setCoverUrl(item.getCoverUrl());
        message.setPurePicUrl(item.getPurePicUrl());
        message.setShowBigPicOnMobileNet(item.isShowBigPicOnMobileNet());
        message.setTargetType(item.getTargetType());
        message.setTragetContent(item.getTragetContent());
        return message;
    }
}
