/*
 * Keeps the list of candidate push server endpoints for one connection type and one
 * ConnectionChecker per endpoint. The constructor restores hosts and a check policy from saved
 * JSON when multiple endpoints are configured and the saved hosts are recent and all still in the
 * default list; in every other case it rebuilds entries from SDKUrlConfig's default list.
 * checkTimeout and startChecks submit the checkers' probes to a shared thread pool, and
 * scheduleSave delays and merges calls to saveHosts on a background handler thread. Host entries
 * are guarded by hostsLock, checkers by checkersLock, and the policy's sorted host list by the
 * policy's own lock. Subclasses supply the connection type and the listener that checkers report
 * to.
 */
package com.igexin.push.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.ByteUtils;
import com.igexin.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection2.PushController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.storage.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Connector {

    private static final String TAG = (StringDecryptor._se_v1("").intern() + Connector.class.getName());

    /**
     * Checkers keyed by host string, one per host. Insertion order matters: refreshHosts removes
     * the earliest inserted checkers first and reuses the rest by position, and saveHosts writes
     * hosts in this order.
     */
    protected final Map<String, ConnectionChecker> checkers = new LinkedHashMap();

    /**
     * Host entries keyed by host, filled by parseHosts and updateHost; clearHosts and updateHost
     * take hostsLock before touching it.
     */
    protected final Map<String, HostEntry> hosts = new HashMap();

    private final Object hostsLock = new Object();

    private final Object checkersLock = new Object();

    /**
     * Holds the check count, check time, check interval and mode read from the policy JSON, plus
     * the host list that updateHosts replaces and updateHost re-sorts.
     */
    protected ConnectorPolicy policy = new ConnectorPolicy();

    /**
     * Milliseconds timestamp of the saved host list or of the last startChecks or saveHosts call.
     * loadDefaultHosts sets it to 0, so the next elapsed-time check measures from the epoch.
     */
    protected long updateTime;

    /**
     * Created once by scheduleSave on its own HandlerThread and reused for every later save.
     */
    private Handler handler;

    private final Comparator<Map.Entry<String, HostEntry>> comparator = new Comparator<Map.Entry<String, HostEntry>>() {
        @Override
        public final int compare(Map.Entry<String, HostEntry> first, Map.Entry<String, HostEntry> second) {
            return (int) (first.getValue().getLatency() - second.getValue().getLatency());
        }
    };

    /**
     * Compared with ConnectionConfig.Type.PRIMARY in addChecker and with SECONDARY in
     * isSecondaryType, which picks the storage slot for saved hosts and policy.
     */
    public abstract int getConnectionType();

    /**
     * Attached to checkers in addChecker and startChecks; startChecks submits a probe only for
     * checkers whose listener is non-null.
     */
    public abstract ConnectionListener getListener();

    /**
     * Both abstract methods can run from here through loadDefaultHosts and addChecker, before any
     * subclass field initializers have run, so their overrides must not depend on subclass
     * instance fields.
     */
    public Connector(String hostsJson, String policyJson) {
        JSONArray jSONArray;
        JSONObject jSONObject = null;
        if (SDKUrlConfig.hasMultipleXfr()) {
            if (!TextUtils.isEmpty(hostsJson)) {
                try {
                    jSONObject = new JSONObject(hostsJson);
                } catch (JSONException e) {
                }
                // A string that fails to parse leaves jSONObject null, because the exception is
                // swallowed; that case and an empty object both fall back to the defaults.
                if (jSONObject == null || jSONObject.length() == 0) {
                    loadDefaultHosts();
                } else {
                    if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
                        try {
                            // A missing or non-numeric timestamp leaves updateTime at 0, which the
                            // freshness test below then measures from the epoch.
                            this.updateTime = jSONObject.getLong(StringDecryptor._se_v1("").intern());
                        } catch (JSONException e) {
                        }
                    }
                    // Math.abs makes a timestamp in the future count by its distance too: saved
                    // ten minutes ago or ten minutes ahead both give 600000 ms.
                    if (Math.abs(System.currentTimeMillis() - this.updateTime) < ConnectionConfig.RETRY_WINDOW) {
                        if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
                            try {
                                jSONArray = jSONObject.getJSONArray(StringDecryptor._se_v1("").intern());
                            } catch (JSONException e) {
                                jSONArray = null;
                            }
                        } else {
                            jSONArray = null;
                        }
                        if (jSONArray == null || jSONArray.length() == 0) {
                            loadDefaultHosts();
                        } else {
                            // If any element is not an object or lacks the host key, the list
                            // stops there, so it can be shorter than the array and fail the size
                            // test below.
                            List<String> addresses = parseHostAddresses(jSONArray);
                            if (addresses.isEmpty()) {
                                loadDefaultHosts();
                            } else {
                                List<String> defaultHosts = SDKUrlConfig.getDefaultXfrList();
                                List<String> kept = new ArrayList<>(defaultHosts);
                                // Example: defaults [A, B, C] and saved [A, C] leave kept = [A,
                                // C], sizes 2 and 2 match, and the saved entries are parsed. Saved
                                // [A, D] leaves [A], 1 against 2, and so do duplicates such as
                                // saved [A, A], since A is kept only as often as it appears in the
                                // defaults; both fall back to the defaults.
                                kept.retainAll(addresses);
                                // the saved hosts are only used while all of them are still default hosts
                                if (kept.size() == addresses.size()) {
                                    DebugLog.log(TAG + StringDecryptor._se_v1("").intern());
                                    parseHosts(jSONArray);
                                } else {
                                    DebugLog.log(TAG + StringDecryptor._se_v1("").intern());
                                    kept.clear();
                                    defaultHosts.clear();
                                    addresses.clear();
                                    loadDefaultHosts();
                                }
                            }
                        }
                    } else {
                        loadDefaultHosts();
                    }
                }
            } else {
                loadDefaultHosts();
            }
            // Each policy key is read on its own, so a missing key or a value of the wrong type
            // keeps that field's default without blocking the others.
            if (!TextUtils.isEmpty(policyJson)) {
                JSONObject policyObject = null;
                try {
                    policyObject = new JSONObject(policyJson);
                } catch (JSONException e) {
                }
                if (policyObject != null && policyObject.length() != 0) {
                    if (policyObject.has(StringDecryptor._se_v1("").intern())) {
                        try {
                            this.policy.checkCount = policyObject.getInt(StringDecryptor._se_v1("").intern());
                        } catch (JSONException e) {
                        }
                    }
                    if (policyObject.has(StringDecryptor._se_v1("").intern())) {
                        try {
                            this.policy.checkTime = policyObject.getLong(StringDecryptor._se_v1("").intern());
                        } catch (JSONException e) {
                        }
                    }
                    if (policyObject.has(StringDecryptor._se_v1("").intern())) {
                        try {
                            this.policy.checkInterval = policyObject.getLong(StringDecryptor._se_v1("").intern());
                        } catch (JSONException e) {
                        }
                    }
                    if (policyObject.has(StringDecryptor._se_v1("").intern())) {
                        try {
                            this.policy.mode = ConnectorPolicy.Mode.fromValue(policyObject.getInt(StringDecryptor._se_v1("").intern()));
                            // Only ACTIVE sets the active flag; any other mode leaves the flag as
                            // it was.
                            if (this.policy.mode == ConnectorPolicy.Mode.ACTIVE) {
                                this.policy.active.set(true);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        } else {
            // With a single configured endpoint, policyJson is never read.
            loadDefaultHosts();
        }
    }

    private static HostEntry parseHost(JSONObject jSONObject) throws JSONException {
        if (!jSONObject.has(StringDecryptor._se_v1("").intern())) {
            return null;
        }
        HostEntry hostEntry = new HostEntry();
        hostEntry.setHost(jSONObject.getString(StringDecryptor._se_v1("").intern()));
        if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
            hostEntry.port = jSONObject.getInt(StringDecryptor._se_v1("").intern());
        }
        if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
            hostEntry.ip = jSONObject.getString(StringDecryptor._se_v1("").intern());
        }
        if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
            hostEntry.latency = jSONObject.getLong(StringDecryptor._se_v1("").intern());
        }
        if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
            hostEntry.timestamp = jSONObject.getLong(StringDecryptor._se_v1("").intern());
        }
        if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
            hostEntry.needsRefresh = jSONObject.getBoolean(StringDecryptor._se_v1("").intern());
        }
        return hostEntry;
    }

    /**
     * Stops at the first element that is not an object or has no host key and returns what was
     * gathered so far. Example: [{host A}, {no host}, {host C}] returns [A].
     */
    private static List<String> parseHostAddresses(JSONArray jSONArray) {
        ArrayList addresses = new ArrayList();
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                addresses.add(jSONArray.getJSONObject(i).getString(StringDecryptor._se_v1("").intern()));
            }
        } catch (Exception e) {
        }
        return addresses;
    }

    /**
     * Resets the freshness timestamp, writes a fixed value into the saved-host slot for this
     * connection type (secondary slot only when PushConfig.flaggedTag is set, primary only when
     * PushConfig.tag is set), then builds one entry per default address. Checkers are created only
     * when there is more than one default address, so a single default host is never probed by
     * startChecks.
     */
    private void loadDefaultHosts() {
        this.updateTime = 0;
        boolean secondary = isSecondaryType();
        String key = StringDecryptor._se_v1("").intern();
        if (secondary) {
            if (PushConfig.flaggedTag != null) {
                SettingsStore.getInstance().setTagValue(key, true);
            }
        } else if (PushConfig.tag != null) {
            SettingsStore.getInstance().setTagValue(key, false);
        }
        List<String> addresses = SDKUrlConfig.getDefaultXfrList();
        List<HostEntry> hostList = new ArrayList<>();
        for (String address : addresses) {
            // the third part of the split address is the port
            HostEntry hostEntry = new HostEntry(address, Integer.parseInt(ByteUtils.split(address)[2]));
            if (addresses.size() > 1) {
                addChecker(hostEntry);
            }
            hostList.add(hostEntry);
        }
        this.policy.updateHosts(hostList);
        addresses.clear();
    }

    private static List<String> getDefaultHosts() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * The connected flag starts true only for the PRIMARY type. A second checker for the same host
     * replaces the first in the map.
     */
    private void addChecker(HostEntry hostEntry) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        connectionChecker.connected = getConnectionType() == ConnectionConfig.Type.PRIMARY;
        connectionChecker.setListener(getListener());
        connectionChecker.hostEntry = hostEntry;
        synchronized (this.checkersLock) {
            this.checkers.put(hostEntry.getHost(), connectionChecker);
        }
    }

    private void loadHosts(String hostsJson) {
        if (TextUtils.isEmpty(hostsJson)) {
            loadDefaultHosts();
            return;
        }
        JSONArray jSONArray = null;
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(hostsJson);
        } catch (JSONException e) {
        }
        if (jSONObject == null || jSONObject.length() == 0) {
            loadDefaultHosts();
            return;
        }
        if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
            try {
                this.updateTime = jSONObject.getLong(StringDecryptor._se_v1("").intern());
            } catch (JSONException e) {
            }
        }
        if (Math.abs(System.currentTimeMillis() - this.updateTime) < ConnectionConfig.RETRY_WINDOW) {
            if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
                try {
                    jSONArray = jSONObject.getJSONArray(StringDecryptor._se_v1("").intern());
                } catch (JSONException e) {
                }
            }
            if (jSONArray == null || jSONArray.length() == 0) {
                loadDefaultHosts();
                return;
            }
            List<String> addresses = parseHostAddresses(jSONArray);
            if (addresses.isEmpty()) {
                loadDefaultHosts();
                return;
            }
            List<String> defaultHosts = SDKUrlConfig.getDefaultXfrList();
            ArrayList kept = new ArrayList(defaultHosts);
            kept.retainAll(addresses);
            if (kept.size() != addresses.size()) {
                DebugLog.log(TAG + StringDecryptor._se_v1("").intern());
                kept.clear();
                defaultHosts.clear();
                addresses.clear();
                loadDefaultHosts();
                return;
            }
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern());
            parseHosts(jSONArray);
            return;
        }
        loadDefaultHosts();
    }

    /**
     * Elements with the host key become entries with whichever optional fields are present. An
     * element without it falls to createHost, whose getString on the missing key throws
     * JSONException; that clears hosts and reloads the defaults, so a single host-less element
     * discards the whole saved list.
     */
    private void parseHosts(JSONArray jSONArray) {
        String refreshKey = StringDecryptor._se_v1("").intern();
        String timestampKey = StringDecryptor._se_v1("").intern();
        String latencyKey = StringDecryptor._se_v1("").intern();
        String ipKey = StringDecryptor._se_v1("").intern();
        String portKey = StringDecryptor._se_v1("").intern();
        String errorMessage = StringDecryptor._se_v1("").intern();
        String hostKey = StringDecryptor._se_v1("").intern();
        List<HostEntry> hostList = new ArrayList<>();
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                HostEntry hostEntry = null;
                if (jSONObject.has(hostKey)) {
                    hostEntry = new HostEntry();
                    hostEntry.setHost(jSONObject.getString(hostKey));
                    if (jSONObject.has(portKey)) {
                        hostEntry.port = jSONObject.getInt(portKey);
                    }
                    if (jSONObject.has(ipKey)) {
                        hostEntry.ip = jSONObject.getString(ipKey);
                    }
                    if (jSONObject.has(latencyKey)) {
                        hostEntry.latency = jSONObject.getLong(latencyKey);
                    }
                    if (jSONObject.has(timestampKey)) {
                        hostEntry.timestamp = jSONObject.getLong(timestampKey);
                    }
                    if (jSONObject.has(refreshKey)) {
                        hostEntry.needsRefresh = jSONObject.getBoolean(refreshKey);
                    }
                }
                if (hostEntry != null) {
                    // Each parsed host gets a checker below regardless of how many there are,
                    // unlike loadDefaultHosts, which skips checkers for a single host.
                    this.hosts.put(hostEntry.getHost(), hostEntry);
                } else {
                    try {
                        hostEntry = createHost(jSONObject.getString(hostKey));
                    } catch (Exception e) {
                        DebugLog.log(TAG + errorMessage + e.toString());
                        this.hosts.clear();
                        loadDefaultHosts();
                        return;
                    }
                }
                if (hostEntry != null) {
                    addChecker(hostEntry);
                    hostList.add(hostEntry);
                }
            }
            // A field of the wrong type throws out of the loop to the outer catch, which only
            // logs: entries already put into hosts stay, and the policy's host list is not
            // replaced.
            this.policy.updateHosts(hostList);
        } catch (Exception e) {
            DebugLog.log(TAG + errorMessage + e.toString());
        }
    }

    private void loadPolicy(String policyJson) {
        if (!TextUtils.isEmpty(policyJson)) {
            JSONObject jSONObject = null;
            try {
                jSONObject = new JSONObject(policyJson);
            } catch (JSONException e) {
            }
            if (jSONObject != null && jSONObject.length() != 0) {
                if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
                    try {
                        this.policy.checkCount = jSONObject.getInt(StringDecryptor._se_v1("").intern());
                    } catch (JSONException e) {
                    }
                }
                if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
                    try {
                        this.policy.checkTime = jSONObject.getLong(StringDecryptor._se_v1("").intern());
                    } catch (JSONException e) {
                    }
                }
                if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
                    try {
                        this.policy.checkInterval = jSONObject.getLong(StringDecryptor._se_v1("").intern());
                    } catch (JSONException e) {
                    }
                }
                if (jSONObject.has(StringDecryptor._se_v1("").intern())) {
                    try {
                        this.policy.mode = ConnectorPolicy.Mode.fromValue(jSONObject.getInt(StringDecryptor._se_v1("").intern()));
                        if (this.policy.mode == ConnectorPolicy.Mode.ACTIVE) {
                            this.policy.active.set(true);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    /**
     * The port is the third element of the split address; a missing element or a non-numeric port
     * throws, which parseHosts catches.
     */
    private static HostEntry createHost(String address) {
        HostEntry hostEntry = new HostEntry();
        String[] split = ByteUtils.split(address);
        hostEntry.setHost(address);
        hostEntry.port = Integer.parseInt(split[2]);
        return hostEntry;
    }

    /**
     * Writes fixed values into the saved-host slots of both connection types: first the secondary
     * slot, then the primary slot.
     */
    protected static void clearSavedHosts() {
        SettingsStore.getInstance().setTagValue(StringDecryptor._se_v1("").intern(), true);
        SettingsStore.getInstance().setTagValue(StringDecryptor._se_v1("").intern(), false);
    }

    private void clearHosts() {
        synchronized (this.hostsLock) {
            this.hosts.clear();
        }
    }

    private boolean isExpired() {
        long elapsed = Math.abs(System.currentTimeMillis() - this.updateTime);
        if (elapsed >= ConnectionConfig.RETRY_WINDOW - 3600) {
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern() + (ConnectionConfig.RETRY_WINDOW / 1000) + StringDecryptor._se_v1("").intern());
            HeartbeatTask.running.set(true);
            return true;
        }
        if (!HeartbeatTask.running.getAndSet(true)) {
            long delay = Math.abs(ConnectionConfig.RETRY_WINDOW - elapsed);
            HeartbeatTask.getInstance().scheduleDelay(delay, TimeUnit.MILLISECONDS);
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern() + delay);
        }
        return false;
    }

    private boolean isSecondaryType() {
        return getConnectionType() == ConnectionConfig.Type.SECONDARY;
    }

    /**
     * Linear scan under checkersLock; returns null when no key equals host.
     */
    protected final ConnectionChecker getChecker(String host) {
        synchronized (this.checkersLock) {
            for (Map.Entry<String, ConnectionChecker> next : this.checkers.entrySet()) {
                if (next.getKey().equals(host)) {
                    return next.getValue();
                }
            }
            return null;
        }
    }

    /**
     * After replacing the entry, it resets the policy index to 0 and re-sorts the policy's host
     * list with the policy comparator under the policy lock, so the list order reflects the new
     * entry. The two locks are taken one after the other, never nested.
     */
    protected final void updateHost(HostEntry hostEntry) {
        synchronized (this.hostsLock) {
            this.hosts.put(hostEntry.getHost(), hostEntry);
        }
        ConnectorPolicy connectorPolicy = this.policy;
        synchronized (connectorPolicy.lock) {
            connectorPolicy.index = 0;
            Collections.sort(connectorPolicy.hostList, connectorPolicy.comparator);
        }
    }

    /**
     * Elapsed time at or above RETRY_WINDOW minus 3600 ms counts as expired and starts all checks
     * now. Otherwise the first caller to flip HeartbeatTask.running schedules the heartbeat for
     * the rest of the window: elapsed W minus 10000 gives a 10000 ms delay. Later callers see the
     * flag already set and schedule nothing.
     */
    public final void checkTimeout() {
        long elapsed = Math.abs(System.currentTimeMillis() - this.updateTime);
        boolean expired = true;
        if (elapsed >= ConnectionConfig.RETRY_WINDOW - 3600) {
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern() + (ConnectionConfig.RETRY_WINDOW / 1000) + StringDecryptor._se_v1("").intern());
            // Setting the flag here also stops any later non-expired call from scheduling a
            // delayed heartbeat.
            HeartbeatTask.running.set(true);
        } else {
            expired = false;
            if (!HeartbeatTask.running.getAndSet(true)) {
                long delay = Math.abs(ConnectionConfig.RETRY_WINDOW - elapsed);
                HeartbeatTask.getInstance().scheduleDelay(delay, TimeUnit.MILLISECONDS);
                DebugLog.log(TAG + StringDecryptor._se_v1("").intern() + delay);
            }
        }
        if (!expired) {
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern());
        } else {
            DebugLog.log(TAG + StringDecryptor._se_v1("").intern());
            startChecks();
        }
    }

    /**
     * Each checker loses its listener before it is finished; startChecks attaches the listener
     * again before submitting a new probe.
     */
    public final void finishAll() {
        synchronized (this.checkersLock) {
            for (Map.Entry<String, ConnectionChecker> next : this.checkers.entrySet()) {
                next.getValue().setListener(null);
                next.getValue().finish();
            }
        }
    }

    /**
     * Stops all checkers and drops host entries, then maps checkers onto the current default
     * addresses. Example: 3 checkers and 2 addresses detach the earliest checker and reuse the
     * other two for addresses 0 and 1; 1 checker and 3 addresses reuse it for address 0 and create
     * new ones for 1 and 2 through addChecker, whose synchronized block re-enters checkersLock
     * without blocking because Java monitors are reentrant.
     */
    public final void refreshHosts() {
        finishAll();
        clearHosts();
        List<String> addresses = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.checkersLock) {
            int size = this.checkers.size();
            if (addresses.size() < size) {
                int excess = size - addresses.size();
                int i = 0;
                Iterator<Map.Entry<String, ConnectionChecker>> it = this.checkers.entrySet().iterator();
                while (it.hasNext() && i < excess) {
                    it.next().getValue().detach();
                    it.remove();
                    i++;
                }
            }
            // remaining checkers are reused for the new default hosts
            ArrayList<ConnectionChecker> reusedCheckers = new ArrayList<>(this.checkers.values());
            this.checkers.clear();
            ArrayList hostList = new ArrayList();
            for (int index = 0; index < addresses.size(); index++) {
                HostEntry hostEntry = new HostEntry();
                String[] split = ByteUtils.split(addresses.get(index));
                hostEntry.setHost(addresses.get(index));
                hostEntry.port = Integer.parseInt(split[2]);
                // size is the count before trimming; when trimming happened, every index stays
                // below the number of addresses, so reusedCheckers.get(index) stays in range.
                if (index < size) {
                    ConnectionChecker connectionChecker = reusedCheckers.get(index);
                    connectionChecker.hostEntry = hostEntry;
                    this.checkers.put(hostEntry.getHost(), connectionChecker);
                } else {
                    addChecker(hostEntry);
                }
                hostList.add(hostEntry);
            }
            this.policy.updateHosts(hostList);
        }
    }

    /**
     * Detaches and drops every checker and leaves only the first default address in the policy,
     * with no checker, so a following startChecks submits nothing. An empty default list makes
     * get(0) throw.
     */
    public final void resetHosts() {
        finishAll();
        clearHosts();
        List<String> addresses = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.checkersLock) {
            for (Map.Entry<String, ConnectionChecker> value : this.checkers.entrySet()) {
                value.getValue().detach();
            }
            this.checkers.clear();
            ArrayList hostList = new ArrayList();
            HostEntry hostEntry = new HostEntry();
            String[] split = ByteUtils.split(addresses.get(0));
            hostEntry.setHost(addresses.get(0));
            hostEntry.port = Integer.parseInt(split[2]);
            hostList.add(hostEntry);
            this.policy.updateHosts(hostList);
            hostList.clear();
        }
    }

    /**
     * Stamps updateTime first, so a checkTimeout right after this sees almost no elapsed time and
     * does not start the checks again.
     */
    public final void startChecks() {
        this.updateTime = System.currentTimeMillis();
        synchronized (this.checkersLock) {
            for (Map.Entry<String, ConnectionChecker> next : this.checkers.entrySet()) {
                next.getValue().setListener(getListener());
                if (next.getValue().hostEntry != null) {
                    next.getValue().hostEntry.reset();
                }
                final ConnectionChecker checker = next.getValue();
                // Pool creation and submission share the lock on ConnectionListener.class, so
                // concurrent callers create a single pool. With no core threads, at most 12
                // threads and a SynchronousQueue, nothing is queued: a 13th probe submitted while
                // 12 still run is rejected with RejectedExecutionException, which propagates out
                // of this method.
                synchronized (ConnectionListener.class) {
                    if (checker.listener != null) {
                        if (ConnectionChecker.threadPool == null) {
                            ConnectionChecker.threadPool = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        checker.future = ConnectionChecker.threadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                checker.check();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Holds this object's monitor and then checkersLock. The array is put into the object before
     * it is filled; the object keeps a reference to the same array, so entries added afterwards
     * are still saved.
     */
    public final synchronized void saveHosts() {
        this.updateTime = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        synchronized (this.checkersLock) {
            try {
                jSONObject.put(StringDecryptor._se_v1("").intern(), this.updateTime);
                jSONObject.put(StringDecryptor._se_v1("").intern(), jSONArray);
                // Entries whose toJson returns null are skipped; any exception stops adding
                // entries, and whatever was built by then is still saved.
                for (Map.Entry<String, ConnectionChecker> next : this.checkers.entrySet()) {
                    JSONObject json = next.getValue().hostEntry.toJson();
                    if (json != null) {
                        jSONArray.put(json);
                    }
                }
            } catch (Exception e) {
            }
        }
        // The object is non-empty once the timestamp put succeeds, and it goes to the secondary or
        // primary slot according to the connection type.
        if (jSONObject.length() > 0) {
            if (isSecondaryType()) {
                SettingsStore.getInstance().setTagValue(jSONObject.toString(), true);
            } else {
                SettingsStore.getInstance().setTagValue(jSONObject.toString(), false);
            }
        }
    }

    /**
     * Acts only in ACTIVE mode: switches to IDLE, stops the push core and resets the connection;
     * other modes are just logged.
     */
    protected final synchronized void deactivate() {
        ConnectorPolicy connectorPolicy = this.policy;
        DebugLog.log(ConnectorPolicy.TAG + StringDecryptor._se_v1("").intern() + connectorPolicy.mode);
        if (connectorPolicy.mode == ConnectorPolicy.Mode.ACTIVE) {
            connectorPolicy.setMode(ConnectorPolicy.Mode.IDLE);
            PushCore.instance.stop();
            PushController.resetConnection(true);
        }
    }

    /**
     * Repeated calls within five seconds cancel the pending save and post a new one, so one save
     * runs five seconds after the last call. Handler matches the token by reference, which the
     * interned string provides across both calls.
     */
    public final void scheduleSave() {
        synchronized (Connector.class) {
            if (this.handler == null) {
                HandlerThread handlerThread = new HandlerThread(StringDecryptor._se_v1("").intern());
                handlerThread.start();
                this.handler = new Handler(handlerThread.getLooper());
            }
        }
        this.handler.removeCallbacksAndMessages(StringDecryptor._se_v1("").intern());
        this.handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                // Throwables from saveHosts are swallowed so the handler thread keeps running for
                // later saves.
                try {
                    Connector.this.saveHosts();
                } catch (Throwable th) {
                }
            }
        }, StringDecryptor._se_v1("").intern(), SystemClock.uptimeMillis() + 5000);
    }

    /**
     * Writes the four policy values the constructor reads back, storing the mode as its numeric
     * value for ConnectorPolicy.Mode.fromValue. A failing put skips the remaining keys, but the
     * ones already written are still stored in this connection type's slot.
     */
    protected final synchronized void savePolicy() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.policy.checkCount);
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.policy.checkTime);
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.policy.checkInterval);
            jSONObject.put(StringDecryptor._se_v1("").intern(), this.policy.mode.value);
        } catch (Exception e) {
        }
        if (jSONObject.length() > 0) {
            if (isSecondaryType()) {
                SettingsStore.getInstance().setAliasValue(jSONObject.toString(), true);
            } else {
                SettingsStore.getInstance().setAliasValue(jSONObject.toString(), false);
            }
        }
    }
}
