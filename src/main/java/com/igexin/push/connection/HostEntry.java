/*
 * Holds one host name and port together with the IP last found for it, the measured latency and
 * when it was measured. getAddress hands out the IP while it is fresh and not yet used, and
 * otherwise the host name. Counted calls track each hand-out, so a resolved IP is given out at
 * most once with counting on before callers fall back to the name. update stores a new IP and
 * clears both counters; reset discards the result but keeps fallbackUses.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class HostEntry {
    private static final String TAG = "";
    private final int version = 1;
    private String host;
    String ip;
    /**
     * Integer.MAX_VALUE means no latency has been measured; toJson leaves it out, as it does a
     * timestamp of -1.
     */
    long latency = 2147483647L;
    int port;
    long timestamp = -1;
    boolean needsRefresh = true;
    /**
     * Counts how often the resolved IP was given out with counting on; any value above zero makes
     * isValid false.
     */
    private int resolvedUses;
    /**
     * Counts how often the host name was given out in place of an IP; isAvailable reads and clears
     * it.
     */
    private int fallbackUses;

    public HostEntry() {
    }

    public HostEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setLatency(long latency) {
        this.latency = latency;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setIp(String ip) {
        this.ip = ip;
    }

    private void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    private String getIp() {
        return this.ip;
    }

    private int getPort() {
        return this.port;
    }

    private void clear() {
        this.ip = null;
        this.resolvedUses = 0;
        this.needsRefresh = true;
    }

    // a resolved address is valid until it expires or has been handed out once
    private boolean isValid() {
        // For example, with an addressTtl of 60000 ms, an IP stored at 10000 is still valid at
        // 70000 but not at 70001.
        if (this.ip == null || System.currentTimeMillis() - this.timestamp > ConnectionConfig.addressTtl || this.resolvedUses > 0) {
            return false;
        }
        return true;
    }

    public final synchronized String getHost() {
        return this.host;
    }

    public final synchronized String getAddress(boolean count) {
        String address;
        if (isValid()) {
            if (count) {
                this.resolvedUses++;
            }
            this.needsRefresh = false;
            address = this.ip;
        } else {
            // An invalid IP is dropped here, so later calls return the host name until update
            // stores a new one.
            this.ip = null;
            this.resolvedUses = 0;
            this.needsRefresh = true;
            DebugLog.log(StringDecryptor._se_v1("").intern() + this.host);
            if (count) {
                this.fallbackUses++;
            }
            address = this.host;
        }
        return address;
    }

    public final synchronized void setHost(String host) {
        this.host = host;
    }

    public final synchronized void update(String ip, long latency, long timestamp) {
        this.ip = ip;
        this.latency = latency;
        this.timestamp = timestamp;
        this.resolvedUses = 0;
        this.fallbackUses = 0;
        this.needsRefresh = false;
    }

    public final synchronized void reset() {
        this.ip = null;
        this.latency = 2147483647L;
        this.timestamp = -1;
        this.needsRefresh = true;
        this.resolvedUses = 0;
    }

    public final synchronized long getLatency() {
        return this.latency;
    }

    public final synchronized boolean isAvailable() {
        boolean available = true;
        synchronized (this) {
            if (!isValid()) {
                // Reports unavailable once after a fallback has been handed out and clears the
                // count, so the next call reports available again unless another fallback happens
                // first.
                if (this.fallbackUses > 0) {
                    this.fallbackUses = 0;
                    available = false;
                }
            }
        }
        return available;
    }

    public final synchronized void clearCounters() {
        this.resolvedUses = 0;
        this.fallbackUses = 0;
    }

    public final JSONObject toJson() {
        // No JSON is built without both a host and an IP, for example after reset; a JSON error
        // also gives null.
        if (this.host == null || this.ip == null) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.host);
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.ip);
            if (this.latency != 2147483647L) {
                jSONObject.put(StringDecryptor._se_v1("").intern(), this.latency);
            }
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.port);
            if (this.timestamp != -1) {
                jSONObject.put(StringDecryptor._se_v1("").intern(), this.timestamp);
            }
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.needsRefresh);
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.version);
            return jSONObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
