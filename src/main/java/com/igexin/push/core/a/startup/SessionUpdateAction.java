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
    public final boolean handleEvent(Object obj) {
        if (obj instanceof PayloadMessage) {
            PayloadMessage payloadMessage = (PayloadMessage) obj;
            PushConfig.heartbeatTime = 0;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecryptor.decrypt("").intern());
            stringBuilder.append(payloadMessage.seqId);
            stringBuilder.append(StringDecryptor.decrypt("").intern());
            stringBuilder.append(PushConfig.identity);
            DebugLog.log(stringBuilder.toString());
            DebugLog.log(StringDecryptor.decrypt("").intern() + payloadMessage.clientId
                    + StringDecryptor.decrypt("").intern() + payloadMessage.sessionKey);
            if (payloadMessage.seqId != PushConfig.identity) {
                PushConfig.sessionValid = false;
                long previousSeq = PushConfig.identity;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(StringDecryptor.decrypt("").intern());
                stringBuilder2.append(PushConfig.identity);
                String separator = StringDecryptor.decrypt("").intern();
                stringBuilder2.append(separator);
                stringBuilder2.append(payloadMessage.seqId);
                String suffix = StringDecryptor.decrypt("").intern();
                stringBuilder2.append(suffix);
                DebugLog.log(stringBuilder2.toString());
                String previousClientId = PushConfig.identityText;
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(StringDecryptor.decrypt("").intern());
                stringBuilder3.append(PushConfig.identityText);
                stringBuilder3.append(separator);
                stringBuilder3.append(payloadMessage.clientId);
                stringBuilder3.append(suffix);
                DebugLog.log(stringBuilder3.toString());
                if (TextUtils.isEmpty(payloadMessage.clientId) || TextUtils.isEmpty(payloadMessage.sessionKey)) {
                    SettingsStore.getInstance().setId(payloadMessage.seqId);
                } else {
                    SettingsStore settingsStore = SettingsStore.getInstance();
                    String newClientId = payloadMessage.clientId;
                    String newSessionKey = payloadMessage.sessionKey;
                    PushConfig.identity = payloadMessage.seqId;
                    if (TextUtils.isEmpty(PushConfig.deviceToken)) {
                        PushConfig.deviceToken = newSessionKey;
                    }
                    PushConfig.identityText = newClientId;
                    settingsStore.syncToDb();
                }
                PushConfig.lastRetryTime = 0;
            }
            long seq = PushConfig.identity;
            String clientId = PushConfig.identityText;
            String uniqueId = PushConfig.deviceToken;
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append(StringDecryptor.decrypt("").intern());
            stringBuilder4.append(PushConfig.identity);
            stringBuilder4.append(StringDecryptor.decrypt("").intern());
            stringBuilder4.append(PushConfig.identityText);
            stringBuilder4.append(StringDecryptor.decrypt("").intern());
            stringBuilder4.append(PushConfig.deviceToken);
            DebugLog.log(stringBuilder4.toString());
            PushSession.prepare();
            SessionInfo buildSessionInfo = PushSession.buildSessionInfo();
            StringBuilder stringBuilder5 = new StringBuilder();
            stringBuilder5.append(StringDecryptor.decrypt("").intern());
            stringBuilder5.append(buildSessionInfo.sessionId);
            PushCore.Holder.getInstance().controller.sendItem(stringBuilder5.toString(), buildSessionInfo, true);
        }
        return true;
    }

    @Override
    public final void stop() {
    }
}
