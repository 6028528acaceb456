/*
 * Mirrors the alias-binding handler but calls PushManager.unbindAlias. It logs the incoming
 * payload, acts only when the action field matches the expected value, and logs any exception
 * rather than rethrowing it.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.PushManager;

import org.json.JSONObject;

public final class UnbindAliasAction extends BaseAction {
    /**
     * Like the other handlers' prefixes, this one is fixed in the static block from
     * ConfigConstants.logTag and a decoded suffix.
     */
    private static final String logPrefix;

    static {
        logPrefix = new StringBuilder().append(ConfigConstants.logTag).append(StringDecryptor._se_v1("").intern()).toString();
    }

    @Override
    public final boolean handleEvent(Object packet, JSONObject jSONObject) {
        String actionKey = StringDecryptor._se_v1("").intern();
        StringBuilder message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
        message.append(jSONObject);
        DebugLog.log(message.toString());
        try {
            // Only the action field is checked with has(). A missing alias field makes getString
            // throw, so unbindAlias is not called and the error text is logged instead.
            if (jSONObject.has(actionKey) && jSONObject.getString(actionKey).equals(StringDecryptor._se_v1("").intern())) {
                PushManager.getInstance().unbindAlias(jSONObject.getString(StringDecryptor._se_v1("").intern()), jSONObject.getString(StringDecryptor._se_v1("").intern()));
            }
        } catch (Exception e) {
            message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
            message.append(e.toString());
            DebugLog.log(message.toString());
        }
        // Always true, so callers cannot tell a successful unbind from a skipped or failed one.
        return true;
    }
}
