package com.igexin.push.core.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.net.ConnectivityManager;

import com.igexin.push.codec.packet.JsonPacket;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.connection.ConnectorPolicy;
import com.igexin.push.connection.HostEntry;
import com.igexin.push.connection.task.DelayedTask;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.base.PushCommandHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ServerCommandsTest extends CoreTestBase {

    private static JsonPacket command(JSONObject json) {
        JsonPacket packet = new JsonPacket();
        packet.decode(("\u0001" + json).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return packet;
    }

    @Test
    public void aConfigCommandStopsAtTheHostEntryBeforeItsLocation() throws Exception {
        startCore();
        PushConfig.configTimestamp = 5L;
        PushConfig.currentHost = "host-before";
        JSONObject json = new JSONObject().put("action", "config").put("loc", "cn")
                .put("idc", new JSONArray().put("a").put("b"));

        new ConfigAction().handleEvent(null, json);

        // optLong("") gives 0; optJSONArray("") gives null (no holds), and the host entry's manager, whose wifi check
        // gets no service under the hidden name, throws before the location
        assertEquals(0L, PushConfig.configTimestamp);
        assertEquals("host-before", PushConfig.currentHost);
    }

    @Test
    public void aConfigCommandWithoutADelayedTaskListLiftsTheHolds() throws Exception {
        startCore();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // the wifi check asks for the network service under its hidden name ("")
        PushConfig.context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return name.isEmpty() ? network : super.getSystemService(name);
            }
        };
        ConnectorPolicy policy = ConnectionManager.getInstance().getHostEntry();
        List<HostEntry> hosts = new ArrayList<>(policy.hostList);
        HostEntry host = new HostEntry("tcp://127.0.0.1:1001", 1001);
        DelayedTask hold = new DelayedTask();
        hold.name = host.getHost();
        hold.expireTime = System.currentTimeMillis() + 60000L;
        policy.updateHosts(Collections.singletonList(host));
        policy.setTasks(Collections.singletonList(hold));
        try {
            new ConfigAction().handleEvent(null, new JSONObject().put("action", "config"));

            policy.refresh();
            assertEquals(host.getHost(), SDKUrlConfig.getConnectAddress());
        } finally {
            policy.updateHosts(hosts);
            policy.setTasks(null);
            SDKUrlConfig.setConnectAddress("");
            Field instance = ConnectionManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void aJsonCommandWithItsHiddenNamesGoesToTheFeedbackHandler() throws Exception {
        startCore();
        PushConfig.feedbackTaskId = null;
        // every hidden name is "": one entry serves as the action and each field, and the handlers all stand under ""
        JSONObject json = new JSONObject().put("", "");

        assertTrue(PushCommandHandler.getInstance().handleMessage(command(json)));

        // getLong("") of "" fails before the broadcast
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void unknownOrBinaryCommandsAreIgnored() throws Exception {
        startCore();
        JsonPacket binary = new JsonPacket();
        binary.decode(new byte[] {0, 1, 2});
        assertTrue(PushCommandHandler.getInstance().handleMessage(binary));
        assertTrue(PushCommandHandler.getInstance().handleMessage(command(new JSONObject().put("action", "nothing"))));
        assertNull(PushConfig.clientId);
    }
}
