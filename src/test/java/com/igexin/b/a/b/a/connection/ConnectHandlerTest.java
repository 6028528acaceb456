/*
 * Robolectric tests follow how the connection manager keeps the push socket: a restart whose
 * connect task fails, an attached loopback socket reading frames and writing queued packets, the
 * server closing its side, and an explicit disconnect. Each test builds a SocketFixture in setUp,
 * which starts the push core and a server at the connect address. tearDown closes the fixture so
 * the manager's fields and timers are reset. Scheduler jobs are observed through the fixture's job
 * tap, and drain waits until the manager's handler has run what was posted.
 */
package com.igexin.b.a.b.a.connection;

import static com.igexin.push.core.CoreTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.codec.event.ConnectionLostEvent;
import com.igexin.push.codec.packet.CommandPacket;
import com.igexin.push.codec.packet.ResultPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Keeping the push socket connected. */
@RunWith(RobolectricTestRunner.class)
public class ConnectHandlerTest {
    private SocketFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new SocketFixture();
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    @Test
    public void aFailedConnectIsReportedAndTheNextRestartTriesAgain() throws Exception {
        // Starts a connect task; the await below covers its failure report and the event the
        // manager posts for it.
        fx.manager.requestRestart();

        // hidden connectivity service name: host selection (PushCheck.isWifi) throws before the socket is opened;
        // the task reports the failure, the manager drops it and posts the lost connection
        await(() -> fx.tap.saw(ConnectionLostEvent.class));
        // Once the handler has dropped the failed task, connectTask is null and a second restart
        // can create a new one.
        fx.drain();
        assertNull(fx.manager.connectTask);

        // Clearing the recorded jobs makes the next await see only the event from the second
        // restart.
        fx.tap.jobs.clear();
        fx.manager.requestRestart();
        await(() -> fx.tap.saw(ConnectionLostEvent.class));
        // No connection ever reached the server, so both attempts stopped before opening a socket.
        assertEquals(0, fx.server.connections.get());
    }

    @Test
    public void attachedSocketReadsServerFramesAndWritesQueuedPackets() throws Exception {
        fx.attach();

        // A type 97 frame whose four-byte body 0,0,0,5 is read big-endian as result code 5.
        fx.server.send(97, 7, 0, new byte[]{0, 0, 0, 5});
        await(() -> fx.tap.saw(ResultPacket.class));
        // Every ResultPacket the tap saw is checked, so any other result code fails the test.
        for (Object job : fx.tap.jobs) {
            if (job instanceof ResultPacket) {
                assertEquals(5, ((ResultPacket) job).resultCode);
            }
        }

        // A type-1 command run through TaskExecutor is written by the writer thread as a type 20,
        // mode 7 frame whose one-byte body holds the command type.
        CommandPacket command = new CommandPacket();
        command.commandType = 1;
        Packet packet = new Packet(fx.server.address(), null);
        packet.body = command;
        TaskExecutor.getInstance().execute(packet, true);
        await(() -> fx.server.frames.size() == 1);
        assertEquals(20, fx.server.frames.get(0).type);
        assertEquals(7, fx.server.frames.get(0).mode);
        assertEquals(1, fx.server.frames.get(0).body.length);
        assertEquals(1, fx.server.frames.get(0).body[0]);
    }

    @Test
    public void serverCloseEndsReaderWithoutTellingTheManager() throws Exception {
        fx.attach();
        // The reader is kept before the close, so the later assertSame shows the manager still
        // holds this same reader.
        PacketReader reader = fx.manager.reader;

        fx.server.closeConnections();

        // done is set when the reader's loop ends on end of stream; drain then runs anything it
        // posted.
        await(() -> reader.done);
        fx.drain();
        // the end-of-stream error's message and the one it is compared with are both hidden (""), so the reader
        // keeps an empty error and tells no listener: the socket stays attached and no reconnect starts
        assertEquals("", reader.errorMessage);
        assertSame(reader, fx.manager.reader);
        assertFalse(fx.manager.socket.isClosed());
        assertTrue(fx.manager.writer.running);
        assertFalse(fx.tap.saw(ConnectionLostEvent.class));
    }

    @Test
    public void disconnectReleasesTheSocketAndPostsTheLostConnection() throws Exception {
        fx.attach();

        // Closes the socket, which the server counts as one ended connection, and posts the lost
        // connection; after draining, socket, reader and writer are all null.
        fx.manager.onDisconnect();

        await(() -> fx.server.ended.get() == 1);
        await(() -> fx.tap.saw(ConnectionLostEvent.class));
        fx.drain();
        assertEquals(null, fx.manager.socket);
        assertEquals(null, fx.manager.reader);
        assertEquals(null, fx.manager.writer);
    }
}
