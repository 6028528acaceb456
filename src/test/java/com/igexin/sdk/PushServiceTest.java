package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.codec.packet.BasicPacket;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushService2;
import com.igexin.push.core.storage.TaskCache;
import com.igexin.push.timer.ConnectCheckTask;
import com.igexin.push.timer.HeartbeatTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends CoreTestBase {

    @Test
    public void creatingTheServiceStartsTheCoreWithItsDatabase() {
        Robolectric.buildService(PushService.class).create();

        PushCore core = PushCore.Holder.getInstance();
        assertTrue(PushConfig.resetScheduled);
        assertNotNull(core.controller);
        assertNotNull(core.handler);
        List<String> tables = new ArrayList<>();
        Cursor cursor = core.database.getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("config", "message", "ral")));
    }

    @Test
    public void aServerMessagePostedToTheSchedulerReachesItsAction() throws Exception {
        Robolectric.buildService(PushService.class).create();
        PushService2.getInstance().lastHeartbeatAck = 0L;

        TaskExecutor.getInstance().enqueue(new BasicPacket());
        TaskExecutor.getInstance().wakeUp();

        await(() -> PushService2.getInstance().lastHeartbeatAck > 0L);
        assertEquals(PushService2.State.CONNECTED, PushService2.getInstance().state);
    }

    @Test
    public void aStartIntentSchedulesTheTimersAndHandsOnItsCommand() {
        Bundle command = new Bundle();
        command.putString("action", "bindAlias");
        command.putString("alias", "me");
        Intent intent = new Intent().putExtra(PushConstants.EXTRA_COMMAND, command);

        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);

        assertTrue(TaskExecutor.getInstance().taskQueue.containsType(HeartbeatTask.class));
        assertTrue(TaskExecutor.getInstance().taskQueue.containsType(ConnectCheckTask.class));
        // the command's action is matched against hidden names, which are all "": no command runs
        assertEquals(0, TaskCache.getInstance().tasks.size());
        assertEquals(0, PushConfig.dailyCount);
    }
}
