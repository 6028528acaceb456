/*
 * Drives the push connection's lifecycle through static helpers and one instance that holds the
 * connected flag. Connecting, disconnecting and loss of network each end in resetConnection, which
 * may zero PushConfig.reconnectDelay and then asks the lower-level connection manager to restart.
 * updateConnection flips connected and triggers that restart, and sendItem checks the flag before
 * handing a message to the task executor. State is shared through PushConfig static fields such as
 * networkAvailable, reconnectDelay and pushActive, so the order in which these methods read and
 * overwrite them matters.
 */
package com.igexin.push.connection2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.log.user.LogServiceClient;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.b.a.b.a.connection.HandlerMessageCode;
import com.igexin.b.a.b.a.connection.Packet;
import com.igexin.scheduler.ScheduleQueue;
import com.igexin.scheduler.Task;
import com.igexin.push.check.ConnectionGuard;
import com.igexin.push.check.PushCheck;
import com.igexin.push.codec.ConnectPolicy;
import com.igexin.push.codec.SendCallback;
import com.igexin.push.codec.coder.PrimaryCoder;
import com.igexin.push.codec.coder.SecondaryCoder;
import com.igexin.push.codec.packet.AuthInfo;
import com.igexin.push.codec.packet.BaseMessage;
import com.igexin.push.codec.packet.SessionInfo;
import com.igexin.push.codec.packet.UserInfo;
import com.igexin.push.codec.state.ConnectState;
import com.igexin.push.config.ConnectConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.connection.ConnectorPolicy;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.ConnectionStatus;
import com.igexin.push.core.SessionMonitor;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.timer.ConnectCheckTask;

public class PushController {
    /**
     * Prefix for this class's log messages; sendItem's rejection message is the one log line that
     * omits it.
     */
    public static String logTag;

    static {
        PushController.logTag = "";
    }

    /**
     * Whether a connection is currently wanted; only updateConnection changes it, and sendItem
     * sends nothing while it is false.
     */
    public boolean connected;

    /**
     * Passes true so the stored reconnect delay is zeroed before the restart request.
     */
    private static void connect() {
        DebugLog.log(PushController.logTag + StringDecryptor.decrypt("")
                .intern());
        PushController.resetConnection(true);
    }

    /**
     * Clears and refreshes the host entry and marks the status DISCONNECTED before anything else,
     * so the restart below starts from cleared host state.
     */
    public static void disconnect() {
        ConnectionManager.getInstance().getHostEntry().clearState();
        ConnectorPolicy hostEntry = ConnectionManager.getInstance().getHostEntry();
        ConnectionStatus.getInstance().setState(ConnectionStatus.State.DISCONNECTED);
        hostEntry.refresh();
        if (PushController.shouldRetry()) {
            DebugLog.log(PushController.logTag + StringDecryptor.decrypt("")
                    .intern());
        } else {
            DebugLog.log(PushController.logTag + StringDecryptor.decrypt("")
                    .intern());
        }

        // Queued Packet tasks are dropped so stale outgoing packets are not sent after the reset;
        // a null queue skips this step.
        ScheduleQueue<Task> scheduleQueue = TaskExecutor.getInstance().taskQueue;
        if (scheduleQueue != null) {
            scheduleQueue.removeTasks(Packet.class);
        }

        // False keeps the current reconnectDelay rather than forcing an immediate restart.
        PushController.resetConnection(false);
    }

    /**
     * A null message is ignored; any other message goes straight to the command handler.
     */
    public static void enqueueTask(BaseMessage message) {
        if (message == null) {
            return;
        }

        PushCommandHandler.getInstance().handleMessage(message);
    }

    /**
     * PRIMARY and SECONDARY each install a new coder and apply it at once; any other action code
     * leaves the current coder in place.
     */
    public static void handleAction(int action) {
        if (action == HandlerMessageCode.PRIMARY) {
            TaskExecutor.getInstance().setCoder(new PrimaryCoder());
            TaskExecutor.getInstance().applyCoder();
            return;
        } else if (action == HandlerMessageCode.SECONDARY) {
            TaskExecutor.getInstance().setCoder(new SecondaryCoder());
            TaskExecutor.getInstance().applyCoder();
            return;
        }else {
            return;
        }

    }

    private boolean isConnected() {
        return this.connected;
    }

    public static void onNetworkChanged() {
        ConnectionStatus.getInstance().setState(ConnectionStatus.State.NETWORK_CHANGED);

        // The stored PushConfig.networkAvailable is still the previous value here, because it is
        // only overwritten at the end of this method; that ordering is what lets the checks below
        // detect a transition.
        final boolean isConnected = PushCheck.isNetworkAvailable();
        boolean alreadyConnected = PushConfig.networkAvailable;

        DebugLog.log(PushController.logTag
                + StringDecryptor.decrypt("").intern()
                + isConnected +
                StringDecryptor.decrypt("").intern() +
                PushConfig.networkAvailable);

        ConnectPolicy.Holder.getInstance().refresh();

        // Connects only on an unavailable-to-available transition; if the network was already
        // marked available, no restart is requested.
        if (isConnected) {
            if (!PushConfig.networkAvailable) {
                DebugLog.log(PushController.logTag +
                        StringDecryptor.decrypt("").intern());

                PushController.connect();
            }

        } else {
            DebugLog.log(PushController.logTag
                    + StringDecryptor.decrypt("")
                    .intern());

            // Network lost: restart without zeroing the delay.
            PushController.resetConnection(false);
        }


        // Runs on every available result, including repeated ones, whether or not a restart was
        // requested above.
        if (isConnected) {


            ConnectionManager.getInstance().reset();

        }

        PushConfig.networkAvailable = isConnected;

    }

    public static void refreshHeartbeat() {
        // Stores the scheduler's next interval as the new reconnect delay, then schedules the
        // check task after that same delay.
        PushConfig.reconnectDelay = ConnectPolicy.Holder.getInstance().scheduler.nextInterval();

        ConnectCheckTask.getInstance().scheduleWithDelay(PushConfig.reconnectDelay);
    }

    /**
     * With true, reconnectDelay is set to 0 before the restart request; with false, whatever delay
     * is stored is left unchanged.
     */
    public static void resetConnection(boolean isImmediately) {
        DebugLog.log(PushController.logTag + StringDecryptor.decrypt("")
                .intern() + isImmediately);


        if (isImmediately) {
            PushConfig.reconnectDelay = 0L;
        }

        com.igexin.b.a.b.a.connection.ConnectionManager.getInstance().requestRestart();
    }

    /**
     * True when either the feature flag or the push switch is off.
     */
    public static boolean shouldRetry() {
        return !PushConfig.featureEnabled || !PushConfig.pushSwitch;
    }

    private int sendItem(String host, BaseMessage pkt_info) {
        return this.sendItem(host, pkt_info, false);
    }

    /**
     * Returns -1 for a null host or message, -3 when push is inactive and the message is not a
     * UserInfo, SessionInfo or AuthInfo, -2 when the executor's send returns null, and 0
     * otherwise, including when connected is false and nothing is sent.
     */
    public final int sendItem(String host, BaseMessage pkt_info, boolean shouldFlush) {
        int flag;

        if (pkt_info == null || host == null) {
            flag = -1;
        } else {
            // These three message types are let through even while push is inactive.
            if (PushConfig.pushActive ||
                    (pkt_info instanceof UserInfo) || (pkt_info instanceof SessionInfo) || (pkt_info instanceof AuthInfo)) {

                if (this.connected) {
                    Object localObject;

                    //发送消息体
                    int timeout = 10;

                    if (shouldFlush) {
                        // A non-positive ConnectConfig.sendTimeout falls back to 10; for example,
                        // 0 gives 10 and 30 gives 30.
                        timeout = ConnectConfig.sendTimeout > 0 ? ConnectConfig.sendTimeout : 10;
                        localObject = TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(), PushCore.Holder.getInstance().session, pkt_info, timeout, new SendCallback());
                        if (localObject != null) {

                        } else {
                            flag = -2;
                            return flag;
                        }
                    } else {
                        // Without flush, the call has no timeout or callback.
                        localObject = TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(), PushCore.Holder.getInstance().session, pkt_info);
                        if (localObject != null) {

                        } else {
                            flag = -2;
                            return flag;
                        }
                    }
                }

                flag = 0;
            } else {
                DebugLog.log(StringDecryptor.decrypt("")
                        .intern()
                        + pkt_info.getClass().getName());

                flag = -3;
            }
        }

        return flag;
    }

    /**
     * updateConnection(false) clears connected and requests an immediate restart only if connected
     * was true.
     */
    public final void suspend() {
        this.updateConnection(false);

        // Stops the session monitor only when push was active, so repeated calls do not stop it
        // twice.
        if (PushConfig.pushActive) {
            PushConfig.pushActive = false;
            SessionMonitor.getInstance().stop();
        }

        DebugLog.log(PushController.logTag + StringDecryptor.decrypt("")
                .intern());
        ConnectionManager.getInstance().getHostEntry().refresh();
    }

    /**
     * Marks the last connect result as -1 first, then returns early when connecting is disabled,
     * reporting that to both the debug log and the log service.
     */
    private static void tryReconnect() {
        ConnectState.lastResult = -1;
        if (PushConfig.connectDisabled) {
            DebugLog.log(PushController.logTag + StringDecryptor.decrypt("")
                    .intern());
            LogServiceClient.getInstance().log(StringDecryptor.decrypt("")
                    .intern());
            return;
        }

        // A new heartbeat is scheduled only when the guard allows it and reconnecting is
        // permitted; every other path only logs.
        if (ConnectionGuard.isAllowed()) {
            if (PushConfig.reconnectAllowed) {
                PushController.refreshHeartbeat();
                return;
            }
            DebugLog.log(PushController.logTag + StringDecryptor.decrypt("")
                    .intern());
            return;
        }

        DebugLog.log(PushController.logTag + StringDecryptor.decrypt("")
                .intern());
    }


    public final void tryConnect() {
        boolean serviceEnabled = PushConfig.featureEnabled;
        boolean pushEnabled = PushConfig.pushSwitch;
        boolean inQuietHours = PushCheck.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushCheck.isExpired();

        // All four must hold: feature on, push switch on, outside quiet hours, and isExpired()
        // returning true.
        boolean isPermit = serviceEnabled &&
                pushEnabled &&
                !inQuietHours &&
                expired;

        // This method only ever asks for a connection; it never clears connected.
        if (isPermit) {
            this.updateConnection(true);
        }

    }

    private void updateConnection(boolean toExecuteConnection) {
        long delay = PushConfig.reconnectDelay;
        DebugLog.log(PushController.logTag
                + StringDecryptor.decrypt("")
                .intern() + toExecuteConnection
                + StringDecryptor.decrypt("")
                .intern()
                + this.connected
                + StringDecryptor.decrypt("")
                .intern() + PushConfig.reconnectDelay);

        // On a state change, true connects and false resets with a zeroed delay; both paths
        // request a restart.
        if (this.connected != toExecuteConnection) {
            this.connected = toExecuteConnection;
            if (toExecuteConnection) {
                DebugLog.log(PushController.logTag
                        + StringDecryptor.decrypt("")
                        .intern());
                PushController.connect();
            } else {
                DebugLog.log(PushController.logTag
                        + StringDecryptor.decrypt("")
                        .intern());

                PushController.resetConnection(true);
            }

        } else if ((this.connected) && !(PushConfig.pushActive)) {
            if (PushConfig.reconnectDelay > 1500L) {
                DebugLog.log(PushController.logTag
                        + StringDecryptor.decrypt("")
                        .intern());
                PushConfig.reconnectDelay = 0L;

                PushController.refreshHeartbeat();
            }
        }


    }
}
