/*
 * An immutable record of the push service app: its package, its version and a blocked flag.
 * PushManager2.getServiceVersion reads the version and uses 0 when there is no record.
 */
package com.vivo.push.model;

/** The push service app on the device. */
public final class ClientInfo {
    private final String packageName;
    private final long version;
    private final boolean blocked;

    public ClientInfo(String packageName, long version, boolean blocked) {
        this.packageName = packageName;
        this.version = version;
        this.blocked = blocked;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getVersion() {
        return this.version;
    }

    public boolean isBlocked() {
        return this.blocked;
    }
}
