package com.igexin.push.connection;

/** Settings and codes of the host selection. */
public final class ConnectionConfig {
    /** Time within which a host list is not probed again (ms). */
    public static final long RETRY_WINDOW = 3600000L;
    /** Interval of the host re-check timer (ms). */
    public static long checkInterval = 3600000L;
    /** How long a resolved address is kept (ms). */
    public static long addressTtl = 600000L;

    private ConnectionConfig() {
    }

    /** Outcome of one host probe. */
    public enum CheckResult {
        SUCCESS, FAILURE
    }

    /** The network a connector serves: mobile (TCP) or wifi (UDP). */
    public static final class ConnectorType {
        public static final int TCP = 1;
        public static final int UDP = 2;

        private ConnectorType() {
        }
    }

    /** Whether a connector's hosts are the primary or the secondary list. */
    public static final class Type {
        public static final int PRIMARY = 1;
        public static final int SECONDARY = 2;

        private Type() {
        }
    }
}
