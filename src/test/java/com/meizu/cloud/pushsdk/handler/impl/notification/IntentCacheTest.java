/*
 * Checks that IntentCache keeps the newest Intent for each package and, on a broadcast, replays
 * them as service starts. The replayed messages have their alert settings changed: the earlier
 * ones lose sound, and the last keeps its alerts. The test polls the started services because
 * replay finishes after the broadcast is handled.
 */
package com.meizu.cloud.pushsdk.handler.impl.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The cache keeps the newest Intent per package; on the flush broadcast all but the last are sent silent. */
    @Test
    public void cachedIntentsAreReplayedNewestPerPackageOnlyTheLastWithAlerts() throws Exception {
        // The cache is tied to the application context, which also delivers the flush broadcast
        // below.
        IntentCache cache = new IntentCache(app);
        MessageV3 a1 = MessageV3Parser.parse("{\"taskId\":\"a1\",\"packageName\":\"a\"}");
        MessageV3 b = MessageV3Parser.parse("{\"taskId\":\"b\",\"packageName\":\"b\"}");
        MessageV3 a2 = MessageV3Parser.parse("{\"taskId\":\"a2\",\"packageName\":\"a\"}");
        cache.cacheIntent(new Intent("x").setPackage("svc").putExtra("", a1), "a");
        cache.cacheIntent(new Intent("x").setPackage("svc").putExtra("", b), "b");
        // Uses the same package "a" as a1, so a2 replaces a1 and only b and a2 are left to replay.
        cache.cacheIntent(new Intent("x").setPackage("svc").putExtra("", a2), "a");
        cache.cacheIntent(new Intent("x"), "");

        app.sendBroadcast(new Intent(""));
        // Runs the main looper so the cache's broadcast receiver handles the Intent before polling
        // begins.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> started = new ArrayList<Intent>();
        // Replay continues after the receiver returns, so the loop polls for up to 6 seconds,
        // sleeping 50 ms whenever no service start is waiting.
        long end = System.currentTimeMillis() + 6000;
        while (started.size() < 2 && System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null) {
                started.add(next);
            } else {
                Thread.sleep(50);
            }
        }
        assertEquals(2, started.size());
        // b is replayed first and a2, the most recently cached, last.
        assertEquals("b", ((MessageV3) started.get(0).getParcelableExtra("")).getTaskId());
        assertEquals("a2", ((MessageV3) started.get(1).getParcelableExtra("")).getTaskId());
        // The assertions read the MessageV3 objects the test created, so the cache changed those
        // same objects: b lost its sound and its sound title, while the last one, a2, kept
        // vibration.
        assertFalse(b.getAdvanceSetting().getNotifyType().isSound());
        assertNull(b.getAdvanceSettingEx().getSoundTitle());
        assertTrue(a2.getAdvanceSetting().getNotifyType().isVibrate());
    }
}
