/*
 * Drives UpdateBridgeActivity under Robolectric as it sends the user to an app store for a
 * requested app version and reports the outcome. The bridge starts from an intent that carries an
 * UpdateBean and opens the store for a result. When the store returns, it reads the installed
 * version code and finishes with a result code and an int extra. ActivityTracker allows one bridge
 * at a time, so its reference is cleared before and after each test and between loop passes.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetBridge() {
        // A leftover reference would make the next bridge finish at once as a second instance, so
        // each test starts with none.
        ActivityTracker.instance.activityRef = null;
    }

    /**
     * Builds, without starting it, a bridge that asks for version 10 of the example package;
     * needConfirm decides whether a confirmation dialog comes first.
     */
    private ActivityController<UpdateBridgeActivity> bridge(boolean needConfirm) {
        Intent intent = new Intent(context, UpdateBridgeActivity.class)
                .putExtra(p.EXTRA_UPDATE_BEAN, new UpdateBean("com.example.app", "Example", 10, needConfirm));
        return Robolectric.buildActivity(UpdateBridgeActivity.class, intent);
    }

    private void installed(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    // Version 10 was asked for: the bridge exits with 0 once it is installed, with 8 when an older one is.
    @Test
    public void bridgeOpensTheStoreAndExitsByTheVersionInstalledAfter() {
        // Runs once with an older version (9) installed and once with the requested version (10).
        for (int version = 9; version <= 10; version++) {
            forgetBridge();
            Activity activity = bridge(false).setup().get();
            // The store is opened for a result with request code 2005.
            ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(2005, store.requestCode);
            // The store's action and extra key are hidden literals.
            assertEquals("", store.intent.getAction());
            assertEquals("com.example.app", store.intent.getStringExtra(""));

            installed(version);
            // The store answers RESULT_OK both times, so the outcome depends only on the version
            // installed at that point.
            shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
            assertTrue(activity.isFinishing());
            // Version 10 gives RESULT_OK with extra 0 and version 9 gives RESULT_CANCELED with
            // extra 8; -1 would mean the extra was missing.
            assertEquals(version == 10 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertEquals(version == 10 ? 0 : 8, shadowOf(activity).getResultIntent().getIntExtra(p.EXTRA_RESULT, -1));
        }
    }

    // The confirm dialog's string is looked up under a hidden name: id 0 is not found.
    @Test
    public void confirmationFailsOnTheHiddenStringName() {
        assertThrows(Resources.NotFoundException.class, () -> bridge(true).setup());
    }

    @Test
    public void backKeyCancelsAndASecondBridgeIsRefused() {
        ActivityController<UpdateBridgeActivity> first = bridge(false).setup();
        // While the first bridge is registered, a second one finishes during setup and the first
        // keeps running.
        Activity second = bridge(false).setup().get();
        assertTrue(second.isFinishing());
        assertFalse(first.get().isFinishing());
        // Releasing the back key on the first bridge cancels it.
        first.get().onKeyUp(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(first.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first.get()).getResultCode());
    }
}
