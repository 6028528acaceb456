package com.igexin.push.connection;

/** Gets the result of each host probe. */
public interface ConnectionListener {
    void onResult(ConnectionConfig.CheckResult result, HostEntry hostEntry);
}
