/*
 * Runs under Robolectric and checks two parts of the push service loader: finding the app's
 * declared service that extends a given base class, and sending a bundle through a replaceable
 * push interface whose outcome goes to a callback. The loader's pushInterface field is swapped for
 * a lambda, so no real push library runs. A CountDownLatch lets each test wait up to five seconds
 * for the callback, whatever thread delivers it.
 */
package com.getui.gtc.service.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Pair;

import com.getui.gtc.base.GtcProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushServiceLoaderTest {

    /**
     * A base Service that returns no binder; the lookup is asked for subclasses of it, so it is
     * registered yet must not be the answer.
     */
    public static class PushBase extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public static class AppPushService extends PushBase {
    }

    @Test
    public void findsTheAppsPushServiceAndHandsItTheBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        // Both the base and the subclass are registered in the shadow package manager, and the
        // assertions expect the subclass rather than the base to come back.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, PushBase.class));
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, AppPushService.class));
        Pair<ServiceInfo, Class> found = PushServiceLoader.findServiceInfo(app, PushBase.class);
        assertEquals(AppPushService.class, found.second);
        assertEquals(AppPushService.class.getName(), found.first.name);
        // For a class that no registered service extends, the lookup returns a Pair whose class is
        // null, not a null Pair, since .second is read without a check.
        assertNull(PushServiceLoader.findServiceInfo(app, Application.class).second);

        final CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the lambdas hand results back, because captured locals must be
        // effectively final.
        final boolean[] result = new boolean[1];
        final Bundle[] handed = new Bundle[1];
        PushServiceLoader loader = new PushServiceLoader(success -> {
            result[0] = success;
            done.countDown();
        });
        // Returning true here is what the callback's true result below is checked against.
        loader.pushInterface = bundle -> {
            handed[0] = bundle;
            return true;
        };
        loader.sendBundleMessage("log", "app", "model", "mi", "channel");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(result[0]);
        // the five keys are hidden: they fall on one key, and the last value stays
        assertEquals("channel", handed[0].getString(""));
    }

    @Test
    public void aFailingPushLibraryReportsFalse() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Starts at true so the assertion below proves the callback really wrote false.
        final boolean[] result = {true};
        PushServiceLoader loader = new PushServiceLoader(success -> {
            result[0] = success;
            done.countDown();
        });
        // A throwing interface must still end in the callback, with false, instead of the
        // exception escaping; otherwise the latch would time out.
        loader.pushInterface = bundle -> {
            throw new IllegalStateException("not ready");
        };
        loader.sendBundleMessage("log", "app", "model", "mi", "channel");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(result[0]);
    }
}
