package com.igexin.push.connection;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.task.DelayedTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host list of a connector and the policy of its probes; as the pool of the push connection it hands the best
 * host that the server has not put on hold to the connect address.
 */
public final class ConnectorPolicy {
    public static final String TAG = ConnectorPolicy.class.getName();

    public final Object lock = new Object();
    public int index;
    public final List<HostEntry> hostList = new ArrayList<>();
    public final Comparator<HostEntry> comparator = new Comparator<HostEntry>() {
        @Override
        public int compare(HostEntry first, HostEntry second) {
            return Long.compare(first.getLatency(), second.getLatency());
        }
    };
    public int checkCount;
    public long checkTime;
    public long checkInterval;
    public Mode mode = Mode.IDLE;
    public final AtomicBoolean active = new AtomicBoolean(false);
    private final List<DelayedTask> tasks = new ArrayList<>();

    public enum Mode {
        IDLE(0), ACTIVE(1);

        public final int value;

        Mode(int value) {
            this.value = value;
        }

        public static Mode fromValue(int value) {
            return value == ACTIVE.value ? ACTIVE : IDLE;
        }
    }

    public void updateHosts(List<HostEntry> entries) {
        synchronized (this.lock) {
            this.hostList.clear();
            this.hostList.addAll(entries);
            this.index = 0;
            Collections.sort(this.hostList, this.comparator);
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        this.active.set(mode == Mode.ACTIVE);
    }

    /** The hosts the server put on hold, each until its expiry time; null clears them. */
    public void setTasks(List<DelayedTask> list) {
        synchronized (this.lock) {
            this.tasks.clear();
            if (list != null) {
                this.tasks.addAll(list);
            }
        }
    }

    /** Sets the connect address to the current host, skipping hosts on hold. */
    public void refresh() {
        synchronized (this.lock) {
            int size = this.hostList.size();
            for (int i = 0; i < size; i++) {
                HostEntry entry = this.hostList.get((this.index + i) % size);
                if (!isOnHold(entry.getHost())) {
                    this.index = (this.index + i) % size;
                    SDKUrlConfig.setConnectAddress(entry.getAddress(true));
                    return;
                }
            }
        }
    }

    /** The connection to the current host failed: the next refresh takes the next one. */
    public void clearState() {
        synchronized (this.lock) {
            if (!this.hostList.isEmpty()) {
                this.index = (this.index + 1) % this.hostList.size();
            }
        }
    }

    /** The server answered on the current host: it stays the one to connect to. */
    public void start() {
        synchronized (this.lock) {
            if (!this.hostList.isEmpty()) {
                this.hostList.get(this.index).clearCounters();
            }
        }
    }

    private boolean isOnHold(String host) {
        long now = System.currentTimeMillis();
        for (DelayedTask task : this.tasks) {
            if (task.expireTime > now && task.name != null && task.name.equals(host)) {
                return true;
            }
        }
        return false;
    }
}
