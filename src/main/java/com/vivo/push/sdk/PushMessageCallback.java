package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app gets from its push client. */
public interface PushMessageCallback {
    /** A notification came; true when the app shows it itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether pictures of notifications may be loaded from the network. */
    boolean isAllowNet(Context context);

    /** A pass-through message came. */
    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    /** A notification was clicked. */
    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    /** Aliases and tags were set (code is the service's result). */
    void onAliasTagsSet(Context context, int code, List<String> aliases, List<String> tags, String requestId);

    /** Aliases and tags were deleted (code is the service's result). */
    void onAliasTagsDeleted(Context context, int code, List<String> aliases, List<String> tags, String requestId);

    /** The result of an app command with that session id. */
    void onCommandResult(Context context, String sessionId, int code);
}
