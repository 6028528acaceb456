/*
 * Applies a session update carried by a PayloadMessage to the shared PushConfig state, then sends
 * fresh session info through the core controller. The heartbeat time is cleared first. When the
 * message's seqId differs from PushConfig.identity, the session is marked invalid, the change is
 * logged, the new values are stored and the retry time is reset. Whether or not the identity
 * changed, the session is prepared and its info is built and sent. Other objects are ignored, and
 * true is returned.
 */
package com.igexin.push.core.a.startup;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.codec.packet.PayloadMessage;
import com.igexin.push.codec.packet.SessionInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushSession;
import com.igexin.push.core.base.BaseAction;
import com.igexin.push.core.storage.SettingsStore;

public final class SessionUpdateAction extends BaseAction {
    private static final String LOG_TAG = "";

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Override
    public final void start() {
    }

    @Override
    public final boolean handleEvent(Object packet) {
        if (packet instanceof PayloadMessage) {
            PayloadMessage payloadMessage = (PayloadMessage) packet;
            PushConfig.heartbeatTime = 0;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecryptor.decrypt("").intern());
            stringBuilder.append(payloadMessage.seqId);
            stringBuilder.append(StringDecryptor.decrypt("").intern());
            stringBuilder.append(PushConfig.identity);
            DebugLog.log(stringBuilder.toString());
            DebugLog.log(StringDecryptor.decrypt("").intern() + payloadMessage.clientId
                    + StringDecryptor.decrypt("").intern() + payloadMessage.sessionKey);
            // For example, identity 5 and seqId 7 take this branch; equal values go straight to
            // the state log and the send.
            if (payloadMessage.seqId != PushConfig.identity) {
                // Marked invalid whenever the sequence id changes, whichever storage branch
                // follows.
                PushConfig.sessionValid = false;
                long previousSeq = PushConfig.identity;
                StringBuilder seqChangeLog = new StringBuilder();
                seqChangeLog.append(StringDecryptor.decrypt("").intern());
                seqChangeLog.append(PushConfig.identity);
                String separator = StringDecryptor.decrypt("").intern();
                seqChangeLog.append(separator);
                seqChangeLog.append(payloadMessage.seqId);
                String suffix = StringDecryptor.decrypt("").intern();
                seqChangeLog.append(suffix);
                DebugLog.log(seqChangeLog.toString());
                String previousClientId = PushConfig.identityText;
                StringBuilder clientIdChangeLog = new StringBuilder();
                clientIdChangeLog.append(StringDecryptor.decrypt("").intern());
                clientIdChangeLog.append(PushConfig.identityText);
                clientIdChangeLog.append(separator);
                clientIdChangeLog.append(payloadMessage.clientId);
                clientIdChangeLog.append(suffix);
                DebugLog.log(clientIdChangeLog.toString());
                // Without both a client id and a session key, only the seqId is passed to
                // SettingsStore.setId, and PushConfig.identity, identityText and deviceToken are
                // not assigned here.
                if (TextUtils.isEmpty(payloadMessage.clientId) || TextUtils.isEmpty(payloadMessage.sessionKey)) {
                    SettingsStore.getInstance().setId(payloadMessage.seqId);
                } else {
                    SettingsStore settingsStore = SettingsStore.getInstance();
                    String newClientId = payloadMessage.clientId;
                    String newSessionKey = payloadMessage.sessionKey;
                    // identity and identityText take the new values, but an existing deviceToken
                    // is kept; the session key fills it only when it is empty.
                    PushConfig.identity = payloadMessage.seqId;
                    if (TextUtils.isEmpty(PushConfig.deviceToken)) {
                        PushConfig.deviceToken = newSessionKey;
                    }
                    PushConfig.identityText = newClientId;
                    // syncToDb is called only after all three PushConfig fields have been
                    // assigned.
                    settingsStore.syncToDb();
                }
                // Reset in both branches once a changed seqId has been handled.
                PushConfig.lastRetryTime = 0;
            }
            long seq = PushConfig.identity;
            String clientId = PushConfig.identityText;
            String uniqueId = PushConfig.deviceToken;
            StringBuilder stateLog = new StringBuilder();
            stateLog.append(StringDecryptor.decrypt("").intern());
            stateLog.append(PushConfig.identity);
            stateLog.append(StringDecryptor.decrypt("").intern());
            stateLog.append(PushConfig.identityText);
            stateLog.append(StringDecryptor.decrypt("").intern());
            stateLog.append(PushConfig.deviceToken);
            DebugLog.log(stateLog.toString());
            // Runs for every PayloadMessage, changed identity or not; prepare comes before
            // buildSessionInfo, as in ConnectionStatusAction.
            PushSession.prepare();
            SessionInfo sessionInfo = PushSession.buildSessionInfo();
            StringBuilder target = new StringBuilder();
            target.append(StringDecryptor.decrypt("").intern());
            target.append(sessionInfo.sessionId);
            // The target string is a prefix from StringDecryptor followed by the session id, and
            // the session info object is passed with the flag true.
            PushCore.Holder.getInstance().controller.sendItem(target.toString(), sessionInfo, true);
        }
        return true;
    }

    @Override
    public final void stop() {
    }
}
