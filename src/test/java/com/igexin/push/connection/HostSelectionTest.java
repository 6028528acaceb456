/*
 * Exercises host selection for the TCP and UDP connectors against real sockets on the loopback
 * address. A test puts a list of addresses into SDKUrlConfig, and the connector's refreshHosts
 * builds one checker per host. checkTimeout then either probes those hosts or arms the
 * HeartbeatTask recheck timer, and ConnectorPolicy orders the probed HostEntry objects and hands
 * their addresses out. setUp records the static PushConfig and SDKUrlConfig values that these
 * calls overwrite, and tearDown restores them, because the connectors, the timer and those statics
 * are shared by every test. Probes finish on checker threads, so results are awaited and read
 * under the policy's lock.
 */
package com.igexin.push.connection;

import static com.igexin.push.core.CoreTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.task.DelayedTask;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostSelectionTest {
    /**
     * Servers that must stay open for the whole test so a probe to them succeeds; only open hosts
     * are kept here, and tearDown closes each one.
     */
    private final List<ServerSocket> servers = new ArrayList<>();
    /**
     * Static settings captured before each test and written back after it, so a test that changes
     * the host list, the saved tags or the network flag does not affect the next one.
     */
    private String[] xfr;
    private String tag;
    private String flaggedTag;
    private boolean network;

    @Before
    public void setUp() {
        // The application context is set first, because the config and connector calls below run
        // against PushConfig.context.
        PushConfig.context = RuntimeEnvironment.getApplication();
        xfr = SDKUrlConfig.getXfrAddress();
        tag = PushConfig.tag;
        flaggedTag = PushConfig.flaggedTag;
        network = PushConfig.networkAvailable;
    }

    @After
    public void tearDown() throws Exception {
        // Both connector singletons are finished after each test, since the next test reuses the
        // same instances with their checkers.
        TcpConnector.getInstance().finishAll();
        UdpConnector.getInstance().finishAll();
        for (ServerSocket server : servers) {
            server.close();
        }
        SDKUrlConfig.setXfrAddress(xfr);
        // The connect address is not captured but cleared, because policy refreshes in a test set
        // it.
        SDKUrlConfig.setConnectAddress("");
        PushConfig.tag = tag;
        PushConfig.flaggedTag = flaggedTag;
        PushConfig.networkAvailable = network;
        // The heartbeat timer is a singleton that checkTimeout can arm, so its running flag is
        // cleared and it is taken off the executor queue.
        HeartbeatTask.running.set(false);
        TaskExecutor.getInstance().taskQueue.remove(HeartbeatTask.getInstance());
    }

    /** A loopback server's address; a closed one refuses the probe. */
    private String host(boolean open) throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only; a socket closed at once
        // leaves a port with no listener, so a connect to it is refused.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        if (open) {
            servers.add(server);
        } else {
            server.close();
        }
        return "tcp://127.0.0.1:" + server.getLocalPort();
    }

    @Test
    public void anExpiredHostListIsProbedAndTheReachableHostSortedFirst() throws Exception {
        // The unreachable host is listed first, so the reachable one reaching index 0 proves the
        // list was sorted.
        String down = host(false);
        String up = host(true);
        SDKUrlConfig.setXfrAddress(new String[] {down, up});
        TcpConnector connector = TcpConnector.getInstance();
        connector.refreshHosts();
        // An update time of zero makes the host list look expired, so checkTimeout probes the
        // hosts instead of arming the timer.
        connector.updateTime = 0L;

        connector.checkTimeout();

        ConnectorPolicy policy = connector.policy;
        // Probes run on other threads; the check waits until both hosts are known and the first
        // entry is the open server with a measured latency, while an entry that was never reached
        // keeps Integer.MAX_VALUE.
        await(() -> {
            synchronized (policy.lock) {
                return connector.hosts.size() == 2 && policy.hostList.get(0).getHost().equals(up)
                        && policy.hostList.get(0).getLatency() < Integer.MAX_VALUE;
            }
        });
        HostEntry reached = policy.hostList.get(0);
        HostEntry refused = policy.hostList.get(1);
        assertEquals(down, refused.getHost());
        assertEquals(Integer.MAX_VALUE, refused.getLatency());
        // the resolved address is joined with hidden separators: ip and port run together
        assertEquals("127.0.0.1" + reached.port, reached.ip);

        // saveHosts writes the resolved hosts as JSON into PushConfig.tag, which is parsed back
        // below.
        connector.saveHosts();
        JSONObject saved = new JSONObject(PushConfig.tag);
        // the hidden keys are all "": the list overwrites the time, each host keeps one value only
        assertEquals(1, saved.getJSONArray("").length());
        assertEquals(1, saved.getJSONArray("").getJSONObject(0).length());
    }

    @Test
    public void aCheckOnTheCallingThreadProbesTheHostWithoutThePool() throws Exception {
        String up = host(true);
        ConnectionChecker checker = new ConnectionChecker();
        checker.hostEntry = new HostEntry(up, Integer.parseInt(up.substring(up.lastIndexOf(':') + 1)));
        List<ConnectionConfig.CheckResult> results = new ArrayList<>();
        checker.setListener((result, entry) -> results.add(result));
        ThreadPoolExecutor pool = ConnectionChecker.threadPool;
        // With the shared pool set to null, check runs the probe on this thread, so the result is
        // there when it returns; the finally block puts the pool back even if check throws.
        ConnectionChecker.threadPool = null;
        try {
            checker.check();
        } finally {
            ConnectionChecker.threadPool = pool;
        }
        assertEquals(Collections.singletonList(ConnectionConfig.CheckResult.SUCCESS), results);
        assertTrue(checker.hostEntry.getLatency() < Integer.MAX_VALUE);
    }

    @Test
    public void withinTheRetryWindowTheCheckArmsTheRecheckTimerInsteadOfProbing() throws Exception {
        SDKUrlConfig.setXfrAddress(new String[] {host(true), host(true)});
        TcpConnector connector = TcpConnector.getInstance();
        connector.refreshHosts();
        // The last check is one minute old, which is inside the retry window.
        long lastCheck = System.currentTimeMillis() - 60000L;
        connector.updateTime = lastCheck;

        connector.checkTimeout();

        // An unchanged update time shows no probe ran.
        assertEquals(lastCheck, connector.updateTime);
        assertTrue(HeartbeatTask.running.get());
        long due = HeartbeatTask.getInstance().wakeTime - System.currentTimeMillis();
        // The timer is due when the window closes, at lastCheck plus RETRY_WINDOW, which is
        // RETRY_WINDOW minus 60000 ms from now; the lower bound allows up to 5 s for the test's
        // own run time.
        assertTrue(due > ConnectionConfig.RETRY_WINDOW - 65000L && due <= ConnectionConfig.RETRY_WINDOW - 60000L);
        assertTrue(TaskExecutor.getInstance().taskQueue.containsType(HeartbeatTask.class));

        // past the window (but within two) the list is stale: the hosts are probed again
        long stale = System.currentTimeMillis() - ConnectionConfig.RETRY_WINDOW - 60000L;
        connector.updateTime = stale;
        connector.checkTimeout();
        // A probe sets the update time to about now, which is 60 s beyond stale plus the window.
        assertTrue(connector.updateTime > stale + ConnectionConfig.RETRY_WINDOW);
    }

    @Test
    public void theWifiConnectorSavesUnderTheFlaggedTagOnly() throws Exception {
        SDKUrlConfig.setXfrAddress(new String[] {host(true), host(true)});
        UdpConnector connector = UdpConnector.getInstance();
        connector.refreshHosts();
        // The TCP tag is cleared, so a null after the save shows that the UDP connector wrote only
        // the flagged tag.
        PushConfig.tag = null;

        connector.saveHosts();

        // no host probed yet: nothing resolved to save
        assertEquals(0, new JSONObject(PushConfig.flaggedTag).getJSONArray("").length());
        assertEquals(null, PushConfig.tag);
    }

    @Test
    public void thePolicyHandsAResolvedAddressOutOnceAndSkipsHostsOnHold() {
        // Both hosts are resolved now, with latencies 9 and 1, so the policy sorts the faster port
        // 1002 first.
        long now = System.currentTimeMillis();
        HostEntry slow = new HostEntry("tcp://127.0.0.1:1001", 1001);
        slow.update("127.0.0.1:1001", 9L, now);
        HostEntry fast = new HostEntry("tcp://127.0.0.1:1002", 1002);
        fast.update("127.0.0.1:1002", 1L, now);
        ConnectorPolicy policy = new ConnectorPolicy();
        policy.updateHosts(Arrays.asList(slow, fast));

        // The first refresh hands out the resolved address of the fastest host; the second gives
        // that host's URL, because the resolved address is handed out only once.
        policy.refresh();
        assertEquals("127.0.0.1:1002", SDKUrlConfig.getConnectAddress());
        policy.refresh();
        assertEquals("tcp://127.0.0.1:1002", SDKUrlConfig.getConnectAddress());

        // A delayed task named after the fast host and due in a minute puts that host on hold, so
        // the refresh passes to the slow host's resolved address.
        DelayedTask hold = new DelayedTask();
        hold.name = fast.getHost();
        hold.expireTime = now + 60000L;
        policy.setTasks(Collections.singletonList(hold));
        policy.refresh();
        assertEquals("127.0.0.1:1001", SDKUrlConfig.getConnectAddress());

        // Without tasks and after clearState the fast host is chosen again, but its resolved
        // address was already handed out, so its URL is returned.
        policy.setTasks(null);
        policy.clearState();
        policy.refresh();
        assertEquals("tcp://127.0.0.1:1002", SDKUrlConfig.getConnectAddress());
    }

    @Test
    public void anExpiredAddressFallsBackToTheHostAndReportsTheHostUnavailableOnce() {
        HostEntry entry = new HostEntry("tcp://127.0.0.1:1003", 1003);
        // The time of the update is one second older than addressTtl, so the resolved address has
        // expired.
        entry.update("127.0.0.1:1003", 3L, System.currentTimeMillis() - ConnectionConfig.addressTtl - 1000L);

        // getAddress(true) falls back to the host URL once the address has expired.
        assertEquals("tcp://127.0.0.1:1003", entry.getAddress(true));
        // The first isAvailable call after expiry reports the host unavailable and the next
        // reports it available again, so the loss is reported only once.
        assertFalse(entry.isAvailable());
        assertTrue(entry.isAvailable());
    }

    @Test
    public void theStartedServiceRunsTheRecheckTimerOfSeveralHostsButFindsNoNetwork() throws Exception {
        SDKUrlConfig.setXfrAddress(new String[] {host(true), host(true)});
        HeartbeatTask timer = HeartbeatTask.getInstance();
        // A zero delay lets the timer fire as soon as the service starts it.
        timer.setDelay(0L, TimeUnit.MILLISECONDS);
        PushConfig.resetScheduled = false;

        // Creating the service starts the core the way the app does, which runs the recheck timer
        // for the two hosts.
        Robolectric.buildService(PushService.class).create();

        // the network check asks getSystemService("") (hidden name): no network, the timer only waits again
        await(() -> timer.wakeTime > System.currentTimeMillis() + ConnectionConfig.checkInterval - 5000L);
        assertFalse(PushConfig.networkAvailable);
    }

    @Test
    public void theManagerCannotBeMadeAsItsWifiCheckGetsNoService() {
        // PushCheck.isWifi asks getSystemService for a hidden name (""): null, so the constructor throws
        assertThrows(NullPointerException.class, ConnectionManager::getInstance);
    }

    @Test
    public void aRefreshWithFewerDefaultHostsKeepsOneCheckerPerHost() throws Exception {
        // Three hosts are installed and then the list is cut to its first two, so refreshHosts
        // must drop the third host's checker.
        String first = host(true);
        String second = host(true);
        TcpConnector connector = TcpConnector.getInstance();
        SDKUrlConfig.setXfrAddress(new String[] {first, second, host(true)});
        connector.refreshHosts();

        SDKUrlConfig.setXfrAddress(new String[] {first, second});
        connector.refreshHosts();

        // The checker map keeps the hosts in list order, each checker keeps its own host, and the
        // policy list shrinks to two as well.
        assertEquals(Arrays.asList(first, second), new ArrayList<>(connector.checkers.keySet()));
        assertEquals(first, connector.getChecker(first).hostEntry.getHost());
        assertEquals(second, connector.getChecker(second).hostEntry.getHost());
        assertEquals(2, connector.policy.hostList.size());
    }
}
