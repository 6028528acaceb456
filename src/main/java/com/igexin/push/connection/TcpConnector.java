/*
 * A lazily created single Connector for the primary connection type, built from PushConfig.tag and
 * alias. Its listener passes each check result's host entry to updateHost, then calls
 * scheduleSave.
 */
package com.igexin.push.connection;

import com.igexin.push.core.PushConfig;

/** The hosts used on a mobile network, loaded from and saved to PushConfig.tag / alias. */
public final class TcpConnector extends Connector {
    private static TcpConnector instance;

    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onResult(ConnectionConfig.CheckResult result, HostEntry hostEntry) {
            updateHost(hostEntry);
            scheduleSave();
        }
    };

    private TcpConnector() {
        // Both values are read once, when getInstance first runs; later changes to those fields
        // don't reach this instance.
        super(PushConfig.tag, PushConfig.alias);
    }

    public static synchronized TcpConnector getInstance() {
        if (instance == null) {
            instance = new TcpConnector();
        }
        return instance;
    }

    @Override
    public int getConnectionType() {
        return ConnectionConfig.Type.PRIMARY;
    }

    @Override
    public ConnectionListener getListener() {
        return this.listener;
    }
}
