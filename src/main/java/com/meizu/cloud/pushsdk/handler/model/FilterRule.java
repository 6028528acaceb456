/*
 * Decides whether an incoming push message passes a filter rule given as JSON, and pulls one value
 * out of a message's notification JSON. matches hands the rule to parseRule, which returns a
 * FilterRule whose fields start at lenient defaults. It then checks expiry, title, content, task
 * id and finally a typed target, and it logs the reasons it gathered when a check fails.
 * parseNotificationValue reads a nested value and falls back to the top level of the message.
 * Extra is a separate holder that parses a name, a value and an extra string from JSON.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterRule {
    /**
     * The value "-1" works as a wildcard: matches accepts any message task id when the rule leaves
     * this unset.
     */
    private String taskId = String.valueOf(-1);
    /**
     * Title and content default to empty, so those checks pass when the rule omits them, since
     * every string contains the empty string.
     */
    private String title = "";
    private String content = "";
    /**
     * -1 means no type was given, and matches treats it as a failed target check.
     */
    private int type = -1;
    private String target = "";
    /**
     * Seconds since the epoch, compared against System.currentTimeMillis()/1000. It stays 0 when
     * the rule omits it, so such a rule counts as expired.
     */
    private int expireTime;

    /**
     * Returns the string found at a fixed two-level path inside the message's notification JSON,
     * or the one at the top level when the nested lookup gives nothing. Returns null for an empty
     * message or when neither place holds the key.
     */
    public static String parseNotificationValue(MessageV3 messageV3) {
        String notifyKey = StringDecryptor._se_v1("").intern();
        String valueKey = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        String value = null;
        String message = messageV3.getNotificationMessage();
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // getJSONObject throws when the first-level object is missing; control then goes
                // to the catch and on to the top-level fallback in finally.
                JSONObject secondLevelJson = jsonObject.getJSONObject(StringDecryptor._se_v1("").intern());
                if (!secondLevelJson.isNull(notifyKey)) {
                    JSONObject thirdLevelJson = secondLevelJson.getJSONObject(notifyKey);
                    if (!thirdLevelJson.isNull(valueKey)) {
                        value = thirdLevelJson.getString(valueKey);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            } finally {
                // fall back to the value on the top level of the message
                if (TextUtils.isEmpty(value)) {
                    // Runs whether the nested path failed, was absent or held an empty string. Any
                    // error here, including a message that is not JSON at all, is swallowed and
                    // leaves value as it was.
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        value = jsonObject.getString(valueKey);
                    } catch (Exception e) {

                    }
                }
            }
        }
        DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + value);
        return value;
    }

    /**
     * Returns true only if every check passes, and the rule JSON is parsed again on each call. A
     * rule that fails to parse still yields defaults, and those leave expiry at 0 and type at -1,
     * so it is rejected.
     */
    public static boolean matches(String rule, MessageV3 messageV3) {
        FilterRule filterRule = parseRule(rule);
        String tag = StringDecryptor._se_v1("").intern();
        DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + filterRule);
        StringBuilder errorMessage = new StringBuilder();
        // Seconds, to match expireTime. Example: now 1000 against expireTime 900 gives expired and
        // an immediate false; against 1200 the checks go on.
        long currentTime = System.currentTimeMillis() / 1000L;
        boolean expired = currentTime > filterRule.getExpireTime();
        if (expired) {
            errorMessage.append(StringDecryptor._se_v1("").intern());
            DebugLogger.e(tag, errorMessage.toString());
            return false;
        }

        String title = messageV3.getTitle();
        // Substring test, not equality: the rule title "Sale" passes a message titled "Big Sale
        // today", and an empty rule title passes every message.
        if (!title.contains(filterRule.getTitle())) {
            errorMessage.append(StringDecryptor._se_v1("").intern());
            DebugLogger.e(tag, errorMessage.toString());
            return false;
        }

        String content = messageV3.getContent();
        if (!content.contains(filterRule.getContent())) {
            errorMessage.append(StringDecryptor._se_v1("").intern());
            DebugLogger.e(tag, errorMessage.toString());
            return false;
        }


        String taskId = messageV3.getTaskId();
        String ruleTaskId = filterRule.getTaskId();
        // The task id must match exactly unless the rule kept the "-1" wildcard.
        if (String.valueOf(-1).equals(ruleTaskId) || ruleTaskId.equals(taskId)) {
        } else {
            errorMessage.append(StringDecryptor._se_v1("").intern());
            DebugLogger.e(tag, errorMessage.toString());
            return false;
        }


        int type = filterRule.getType();
        boolean typeMatches = true;
        // The type picks which message field must contain the rule target: 1 is the activity, 2
        // the web URL, and 3 the self-defined content string taken through MzPushMessage. Any
        // other value leaves typeMatches true, so the target is not checked at all.
        switch (type) {
            case -1:
                // a rule without a type never matches
                typeMatches = false;
                errorMessage.append(StringDecryptor._se_v1("").intern());
                break;
            case 1:
                String activity = messageV3.getActivity();
                typeMatches = activity.contains(filterRule.getTarget());
                if (!typeMatches) {
                    errorMessage.append(StringDecryptor._se_v1("").intern());
                }
                break;
            case 2:
                String webUrl = messageV3.getWebUrl();
                typeMatches = webUrl.contains(filterRule.getTarget());
                if (!typeMatches) {
                    errorMessage.append(StringDecryptor._se_v1("").intern());
                }
                break;
            case 3:
                MzPushMessage message = MzPushMessage.fromMessageV3(messageV3);
                String selfDefineContentString = message.getSelfDefineContentString();
                typeMatches = selfDefineContentString.contains(filterRule.getTarget());
                if (!typeMatches) {
                    errorMessage.append(StringDecryptor._se_v1("").intern());
                }
                break;
            default:
                break;
        }
        // expired is already false here because the expiry check returned early, so only
        // typeMatches decides the result.
        if (typeMatches && !expired) {
            return true;
        }
        DebugLogger.e(tag, errorMessage.toString());
        return false;
    }

    /**
     * Builds a FilterRule from JSON and sets only the keys that are present and non-null. On any
     * exception, such as invalid JSON or a value of the wrong type, it logs the error and returns
     * the rule with the fields set before the failure and defaults for the rest.
     */
    private static FilterRule parseRule(String rule) {
        String targetKey = StringDecryptor._se_v1("").intern();
        String typeKey = StringDecryptor._se_v1("").intern();
        String contentKey = StringDecryptor._se_v1("").intern();
        String titleKey = StringDecryptor._se_v1("").intern();
        String taskIdKey = StringDecryptor._se_v1("").intern();
        String expireKey = StringDecryptor._se_v1("").intern();
        FilterRule filterRule = new FilterRule();
        try {
            JSONObject jsonObject = new JSONObject(rule);
            // Keys are read in a fixed order, so a failure on one key keeps the earlier ones: a
            // bad type value still leaves expiry, task id, title and content set, while target
            // stays empty.
            if (!jsonObject.isNull(expireKey)) {
                filterRule.setExpireTime(jsonObject.getInt(expireKey));
            }

            if (!jsonObject.isNull(taskIdKey)) {
                filterRule.setTaskId(jsonObject.getString(taskIdKey));
            }

            if (!jsonObject.isNull(titleKey)) {
                filterRule.setTitle(jsonObject.getString(titleKey));
            }

            if (!jsonObject.isNull(contentKey)) {
                filterRule.setContent(jsonObject.getString(contentKey));
            }
            if (!jsonObject.isNull(typeKey)) {
                filterRule.setType(jsonObject.getInt(typeKey));
            }

            if (!jsonObject.isNull(targetKey)) {
                filterRule.setTarget(jsonObject.getString(targetKey));
            }

        } catch (Exception e) {
            String errorMessage = StringDecryptor._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), errorMessage);
        }

        return filterRule;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }


    /**
     * Separate holder parsed from a JSON string. Its fields stay null for missing keys and for
     * null or empty input.
     */
    public static class Extra {
        public String name;
        public String value;
        String extra;

        public Extra(String extra) {
            String keyExtra = StringDecryptor._se_v1("").intern();
            String keyValue = StringDecryptor._se_v1("").intern();
            String keyName = StringDecryptor._se_v1("").intern();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    if (!jsonObject.isNull(keyName)) {
                        setName(jsonObject.getString(keyName));
                    }
                    if (!jsonObject.isNull(keyValue)) {
                        setValue(jsonObject.getString(keyValue));
                    }

                    if (!jsonObject.isNull(keyExtra)) {
                        setExtra(jsonObject.getString(keyExtra));
                    }
                } catch (JSONException e) {
                    // A malformed string keeps whatever fields were set before the error.
                    String errorMessage = StringDecryptor._se_v1("").intern() + e.getMessage();
                    DebugLogger.e(StringDecryptor._se_v1("").intern(), errorMessage);
                }
            }
        }

        public String getExtra() {
            return extra;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        @Override
        public String toString() {
            return StringDecryptor._se_v1("").intern() + name + ""
                    + StringDecryptor._se_v1("").intern() + value + ""
                    + StringDecryptor._se_v1("").intern() + extra + "";
        }
    }

    @Override
    public String toString() {
        // Debug text for the log line at the start of matches, joining a label with each field.
        return StringDecryptor._se_v1("").intern() + expireTime
                + StringDecryptor._se_v1("").intern() + taskId + ""
                + StringDecryptor._se_v1("").intern() + title + ""
                + StringDecryptor._se_v1("").intern() + content + ""
                + StringDecryptor._se_v1("").intern() + type
                + StringDecryptor._se_v1("").intern() + target + "";
    }
}
