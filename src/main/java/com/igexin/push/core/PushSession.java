package com.igexin.push.core;

import com.igexin.push.codec.packet.SessionInfo;
import com.igexin.push.connection2.PushController;
import com.igexin.push.core.storage.SettingsStore;

/** The session steps of the push connection: make sure of a session id, connect, log in again. */
public final class PushSession {
    private static final PushSession INSTANCE = new PushSession();

    private PushSession() {
    }

    public static PushSession getInstance() {
        return INSTANCE;
    }

    /** Makes a session id when there is none yet. */
    public static void prepare() {
        if (PushConfig.sessionId == null) {
            SettingsStore.generateSessionId();
        }
    }

    /** The session announcement sent after the server has told the sequence. */
    public static SessionInfo buildSessionInfo() {
        SessionInfo info = new SessionInfo();
        info.sessionId = PushConfig.sessionId;
        return info;
    }

    /** Connects when the policy allows it. */
    public static void connect() {
        PushCore.Holder.getInstance().controller.tryConnect();
    }

    /** Starts a new connection at once. */
    public static void reconnect() {
        PushController.resetConnection(true);
    }
}
