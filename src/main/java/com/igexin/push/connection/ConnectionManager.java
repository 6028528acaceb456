/*
 * Picks and drives the connector for the current network: the UDP connector on Wi-Fi, otherwise
 * the TCP one. start schedules the repeating heartbeat, and each heartbeat run calls reset, which
 * asks the active connector to check for timeouts. stop tears down in one of two ways. Without
 * multiple xfr addresses it stops the heartbeat and clears tasks and hosts on both connectors.
 * With multiple addresses it finishes all work on both connectors and refreshes the active one's
 * hosts.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.push.check.PushCheck;
import com.igexin.push.config.SDKUrlConfig;

import java.util.List;

public class ConnectionManager {
    private static final String TAG = new StringBuilder(StringDecryptor._se_v1("").intern()).append(ConnectionManager.class.getName()).toString();
    private static ConnectionManager instance = null;
    /**
     * Holds the type of the connector returned last, used to spot a switch between networks; the
     * constructor seeds it from the network at that time.
     */
    private static int activeType;

    public static synchronized ConnectionManager getInstance() {
        ConnectionManager connectionManager;
        synchronized (ConnectionManager.class) {
            if (instance == null) {
                instance = new ConnectionManager();
            }
            connectionManager = instance;
        }
        return connectionManager;
    }

    private ConnectionManager() {
        activeType = PushCheck.isWifi() ? ConnectionConfig.ConnectorType.UDP : ConnectionConfig.ConnectorType.TCP;
    }

    public static void start() {
        // Without multiple xfr addresses the heartbeat is not started, and only a log line is
        // written.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern());
            return;
        }
        TaskExecutor.getInstance().schedule(HeartbeatTask.getInstance(), false, true);
    }

    public final void reset() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }
        try {
            // Errors from the connector are logged here, so a heartbeat run does not fail on them.
            getActiveConnector().checkTimeout();
        } catch (Throwable th) {
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern() + th.toString());
        }
    }

    public final ConnectorPolicy getHostEntry() {
        return getActiveConnector().policy;
    }

    public final void stop() {
        boolean hasMultipleXfr = SDKUrlConfig.hasMultipleXfr();
        String message = StringDecryptor._se_v1("").intern();
        if (!hasMultipleXfr) {
            // Same teardown as ConnectionChecker.shutdownPool: the probe pool is shut down only
            // with exactly one xfr address.
            if (SDKUrlConfig.getXfrAddress().length == 1 && ConnectionChecker.threadPool != null) {
                try {
                    ConnectionChecker.threadPool.shutdownNow();
                    ConnectionChecker.threadPool = null;
                } catch (Throwable th) {
                }
            }
            HeartbeatTask.getInstance().stop();
            try {
                TcpConnector.getInstance().policy.setTasks((List) null);
                UdpConnector.getInstance().policy.setTasks((List) null);
                UdpConnector.getInstance().resetHosts();
                TcpConnector.getInstance().resetHosts();
                UdpConnector.getInstance();
                // Saved hosts are cleared on both paths of stop.
                UdpConnector.clearSavedHosts();
            } catch (Throwable th) {
                DebugLog.log(TAG + message + th.toString());
            }
            return;
        }
        try {
            UdpConnector.getInstance();
            UdpConnector.clearSavedHosts();
            UdpConnector.getInstance().finishAll();
            TcpConnector.getInstance().finishAll();
            Connector activeConnector = getActiveConnector();
            if (activeConnector != null) {
                activeConnector.refreshHosts();
            }
        } catch (Throwable th) {
            DebugLog.log(TAG + message + th.toString());
        }
    }

    /**
     * Synchronized so that, for concurrent callers, the comparison and the update of activeType
     * happen together.
     */
    public synchronized Connector getActiveConnector() {
        Connector connector;
        if (PushCheck.isWifi()) {
            connector = UdpConnector.getInstance();
        } else {
            connector = TcpConnector.getInstance();
        }
        int type = connector.getConnectionType();
        // on a change of type the connector no longer in use is deactivated
        if (type != activeType) {
            if (type == ConnectionConfig.ConnectorType.UDP) {
                TcpConnector.getInstance().deactivate();
            } else if (type == ConnectionConfig.ConnectorType.TCP) {
                UdpConnector.getInstance().deactivate();
            }
        }
        activeType = type;
        return connector;
    }
}
