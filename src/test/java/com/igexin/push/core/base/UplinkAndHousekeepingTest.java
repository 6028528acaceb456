/*
 * Exercises the push core's uplink sending and its periodic upkeep, on a core started through
 * CoreTestBase. The first test reads the connection manager's private packet queue by reflection.
 * It checks which status, timestamp and heartbeat packets get queued once the client is logged in
 * and the controller is marked connected. The second checks that the schedule check starts a
 * stopped core only once and queues the heartbeat and connect-check tasks. The third plants a log
 * file dated ten days back and checks that deleteExpiredLogs leaves it in place. The first and
 * third tests restore the static PushConfig values they change in finally blocks.
 */
package com.igexin.push.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.b.a.b.a.connection.Packet;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.codec.packet.BasicPacket;
import com.igexin.push.codec.packet.FeedbackMessage;
import com.igexin.push.codec.packet.OutboundMessage;
import com.igexin.push.connection2.PushController;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.timer.ConnectCheckTask;
import com.igexin.push.timer.HeartbeatTask;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UplinkAndHousekeepingTest extends CoreTestBase {

    @SuppressWarnings("unchecked")
    private static Queue<Packet> socketQueue() throws ReflectiveOperationException {
        // Reads the private taskQueue field of the ConnectionManager singleton and returns the
        // live queue itself, so clearing it here also empties the manager's queue; the cast is
        // unchecked, hence the suppression.
        Field field = ConnectionManager.class.getDeclaredField("taskQueue");
        field.setAccessible(true);
        return (Queue<Packet>) field.get(ConnectionManager.getInstance());
    }

    @Test
    public void reportsAndHeartbeatsReachTheSocketQueueOnceLoggedInAndConnected() throws Exception {
        PushController controller = startCore().controller;
        PushConfig.clientId = "cid";
        // With a client id but pushActive still false, sendHeartbeat returns -3; once pushActive
        // is set it returns 0 even without a socket, so a 0 alone does not prove a packet was
        // queued.
        assertEquals("nothing is sent before the login", -3, PushCommandHandler.sendHeartbeat());
        PushConfig.pushActive = true;
        assertEquals("logged in without a socket: nothing to queue", 0, PushCommandHandler.sendHeartbeat());

        Queue<Packet> queue = socketQueue();
        // Cleared first so only this test's packets are counted; the finally block clears it again
        // for later tests.
        queue.clear();
        controller.connected = true;
        PushConfig.networkAvailable = true;
        try {
            PushCommandHandler.sendStatusReport("on");
            PushCommandHandler.sendTimestampReport();
            assertEquals(0, PushCommandHandler.sendHeartbeat());
            // Packets can reach the queue from another thread, so await polls until at least three
            // are present before they are inspected.
            await(() -> queue.size() >= 3);
            // Keyed by body class: the status report's body is a FeedbackMessage, the timestamp's
            // an OutboundMessage, the heartbeat's a BasicPacket; a second packet with the same
            // body class would overwrite the first.
            Map<Class<?>, Packet> sent = new HashMap<>();
            for (Packet packet : queue) {
                sent.put(packet.body.getClass(), packet);
            }
            OutboundMessage status = (OutboundMessage) sent.get(FeedbackMessage.class).body;
            assertEquals(128, status.command);
            assertEquals("cid", status.clientId);
            // the report's kind and status keys are hidden: one entry under "" keeps the status only
            assertEquals("on", new JSONObject(status.content).getString(""));
            OutboundMessage timestamp = (OutboundMessage) sent.get(OutboundMessage.class).body;
            // The sequence id equals the reported time cut to its low 32 bits by the int cast,
            // compared as decimal strings.
            assertEquals(String.valueOf(timestamp.seqUUID),
                    String.valueOf((int) Long.parseLong(new JSONObject(timestamp.content).getString(""))));
            Packet heartbeat = sent.get(BasicPacket.class);
            assertNotNull("the heartbeat waits for its ack", heartbeat.job);
            assertEquals(10, heartbeat.delayMs);
        } finally {
            // Restores the default so later tests start with the network marked unavailable.
            PushConfig.networkAvailable = false;
            queue.clear();
        }
    }

    @Test
    public void theTimersCheckStartsAStoppedCoreOnceAndQueuesBothTimers() {
        PushCore core = PushCore.Holder.getInstance();
        PushController before = core.controller;
        // Sets resetScheduled, replaces the stopped core's controller with a new one and puts a
        // HeartbeatTask and a ConnectCheckTask on the executor's queue.
        PushCommandHandler.checkSchedule();
        PushController controller = core.controller;
        assertTrue(PushConfig.resetScheduled);
        assertNotSame("the stopped core was started", before, controller);
        assertTrue(TaskExecutor.getInstance().taskQueue.containsType(HeartbeatTask.class));
        assertTrue(TaskExecutor.getInstance().taskQueue.containsType(ConnectCheckTask.class));

        PushCommandHandler.checkSchedule();
        assertSame("a started core is not started again", controller, core.controller);
    }

    @Test
    public void expiredLogsAreKeptUnderTheHiddenLogDirectory() throws Exception {
        PushConfig.fileNamePrefix = "push";
        // Ten days back (10 × 86,400,000 ms), formatted as yyyy-MM-dd with Locale.US so the digits
        // are ASCII, giving a name like push-<date>.log in the app's files directory.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 10L * 86400000L));
        File log = new File(app.getFilesDir(), "push-" + day + ".log");
        // createNewFile returns true only if no such file existed yet, so a leftover from an
        // earlier run would fail the test here.
        assertTrue(log.createNewFile());
        try {
            PushCommandHandler.deleteExpiredLogs();
            // the log directory's name is hidden: new File("") does not exist and no log is looked at
            assertTrue(log.exists());
        } finally {
            log.delete();
            PushConfig.fileNamePrefix = null;
        }
    }
}
