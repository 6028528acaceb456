package com.igexin.push.codec;

import com.igexin.push.core.PushConfig;

/** How reconnect delays are chosen: the interval provider in use and whether polling may replace it. */
public final class ConnectPolicy {
    public volatile boolean enabled;
    public volatile IntervalProvider scheduler = new BackoffScheduler();

    private ConnectPolicy() {
    }

    /** Starts the back-off again from its first step (the network changed). */
    public final void refresh() {
        PushConfig.reconnectInterval = 0L;
    }

    public static final class Holder {
        private static final ConnectPolicy INSTANCE = new ConnectPolicy();

        private Holder() {
        }

        public static ConnectPolicy getInstance() {
            return INSTANCE;
        }
    }
}
