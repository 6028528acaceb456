package com.igexin.push.core.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.codec.packet.JsonPacket;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.base.PushCommandHandler;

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
    public void aConfigCommandStopsWhereItsDelayedTaskListIsReadUnderAHiddenKey() throws Exception {
        startCore();
        PushConfig.configTimestamp = 5L;
        PushConfig.currentHost = "host-before";
        JSONObject json = new JSONObject().put("action", "config").put("loc", "cn")
                .put("idc", new JSONArray().put("a").put("b"));

        new ConfigAction().handleEvent(null, json);

        // optLong("") gives 0; optJSONArray("") gives null and the NPE ends the handler before the location
        assertEquals(0L, PushConfig.configTimestamp);
        assertEquals("host-before", PushConfig.currentHost);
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
