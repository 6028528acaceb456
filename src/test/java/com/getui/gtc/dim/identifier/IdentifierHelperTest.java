/*
 * Checks the device-identifier lookup. DeviceInfo.init starts IdentifierHelper in the background;
 * the test waits for it, then finds that no vendor source is picked on the Robolectric device. A
 * ServiceConnector then binds a fake Binder service and runs a string transaction through its
 * proxy. A second test feeds brand overrides to ConfigManager and checks that building it
 * registers DeviceInfo's scan-result receiver.
 */
package com.getui.gtc.dim.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.core.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IdentifierHelperTest {

    @Test
    public void noVendorSourceOnThisDeviceAndTheServiceTransaction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        DeviceInfo.init(app);
        long end = System.currentTimeMillis() + 5000;
        // Initialization runs off the test thread, so the static flag is polled for up to five
        // seconds.
        while (!IdentifierHelper.initialized && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(IdentifierHelper.initialized);
        // no manufacturer name matches (they are hidden): no source, no identifier
        assertNull(IdentifierHelper.provider);
        assertNull(IdentifierHelper.getIdentifier());
        // the vendor package names are hidden: a bound source is never ready
        assertFalse(new IdentifierHelper.PlainProvider().isReady(app));

        // the other app's service: it reads the token and the non-empty arguments and answers the id
        final List<String> received = new ArrayList<>();
        // The fake service checks the interface token, reads two strings, and writes the
        // no-exception header and then the id, which is the parcel layout the proxy reads back.
        Binder vendor = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("");
                received.add(code + ":" + data.readString() + "," + data.readString());
                reply.writeNoException();
                reply.writeString("vendor-id");
                return true;
            }
        };
        Intent intent = new Intent().setComponent(new ComponentName("vendor.app", "vendor.app.IdService"));
        // Robolectric hands this binder to any bindService call made with this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), vendor);
        final IdentifierHelper.ServiceConnector connector = new IdentifierHelper.ServiceConnector("", new CountDownLatch(1));
        final boolean[] bound = new boolean[1];
        // bindAndWait blocks, so it runs on its own thread while the test thread keeps draining
        // the main looper, where Robolectric delivers the connection callback.
        Thread binding = new Thread(() -> bound[0] = connector.bindAndWait(app, intent));
        binding.start();
        while (binding.isAlive()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(bound[0]);
        // empty arguments are not sent
        assertEquals("vendor-id", connector.proxy.transactString("pkg", "", "hash", 2));
        // The service recorded each call as "code:first,second".
        assertEquals("2:pkg,hash", received.get(0));
    }

    @Test
    public void brandOverridesAndScanReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        // the separators are hidden: each entry splits into single characters, so nothing is added
        ConfigManager.loadSettings("MakerA:brand-a");
        ConfigManager.loadLowerSettings("makerb:brand-b");
        // Neither settings string added an entry to either brand map.
        assertTrue(DeviceInfo.overrideBrandMap.isEmpty());
        assertTrue(DeviceInfo.runtimeBrandMap.isEmpty());

        // Building ConfigManager registers the receiver; the check compares by identity, not by
        // class.
        ConfigManager.InstanceHolder.getInstance();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == DeviceInfo.scanResultReceiver));
    }
}
