/*
 * Each method builds the matching status type from JSON and never throws on bad input, because the
 * constructors keep the parse error in message. Nothing checks which kind of JSON was passed, so
 * the caller must choose the right method.
 */
package com.meizu.cloud.pushsdk.platform.message;

/** Reads the statuses that the push-service app hands on as JSON. */
public class StatusParser {

    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        return new UnRegisterStatus(json);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        return new SubTagsStatus(json);
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }
}
