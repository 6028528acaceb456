/*
 * A lazily created single Connector for the secondary connection type, built from
 * PushConfig.flaggedTag and flaggedAlias. Its listener hands each check result's host entry to
 * updateHost and then calls scheduleSave.
 */
package com.igexin.push.connection;

import com.igexin.push.core.PushConfig;

/** The hosts used on a wifi network, loaded from and saved to PushConfig.flaggedTag / flaggedAlias. */
public final class UdpConnector extends Connector {
    private static UdpConnector instance;

    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onResult(ConnectionConfig.CheckResult result, HostEntry hostEntry) {
            updateHost(hostEntry);
            scheduleSave();
        }
    };

    private UdpConnector() {
        super(PushConfig.flaggedTag, PushConfig.flaggedAlias);
    }

    /**
     * Synchronized so that concurrent first calls still build one instance, which reads flaggedTag
     * and flaggedAlias only at that moment.
     */
    public static synchronized UdpConnector getInstance() {
        if (instance == null) {
            instance = new UdpConnector();
        }
        return instance;
    }

    @Override
    public int getConnectionType() {
        return ConnectionConfig.Type.SECONDARY;
    }

    @Override
    public ConnectionListener getListener() {
        return this.listener;
    }
}
