/*
 * When the action field matches, stores one string from the payload through SettingsStore.setTag.
 * If PushConfig.sessionToken is already set, it then asks PushCommandHandler for a statistics
 * snapshot report.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.storage.SettingsStore;

import org.json.JSONObject;

public final class ClientIdAction extends BaseAction {
    private static final String logPrefix = "";

    @Override
    public final boolean handleEvent(Object packet, JSONObject jsonObject) {
        String actionKey = StringDecryptor._se_v1("").intern();
        try {
            if (jsonObject.has(actionKey) && jsonObject.getString(actionKey).equals(StringDecryptor._se_v1("").intern())) {
                SettingsStore.getInstance().setTag(jsonObject.getString(StringDecryptor._se_v1("").intern()));
                // The report is only requested once a session token exists. Before that, only the
                // tag is stored.
                if (!(PushConfig.sessionToken == null)) {
                    PushCommandHandler.getInstance().reportStatisticsSnapshot();
                }
                String sessionToken = PushConfig.sessionToken;
            }
        } catch (Exception exception) {
        }
        // Exceptions from a missing field or from the calls above are dropped without logging, and
        // true is still returned.
        return true;
    }

}
