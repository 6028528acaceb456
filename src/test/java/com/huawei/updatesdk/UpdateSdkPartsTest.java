/*
 * Robolectric tests run several small update-SDK helpers against the test Application. They cover
 * device and locale facts, the event dispatcher's listener registry, the package digest cache, and
 * utilities such as percentages, hex, a byte buffer pool and recursive file deletion. Every test
 * calls these helpers as process-wide singletons. So state such as a registered listener or a
 * pooled buffer lasts for the whole run unless a test undoes it, as the event test does by
 * removing its listener.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.huawei.updatesdk.b.f.EventDispatcher;
import com.huawei.updatesdk.b.f.EventListener;
import com.huawei.updatesdk.device.info.DeviceStateCache;
import com.huawei.updatesdk.device.info.PropertyWatcher;
import com.huawei.updatesdk.device.info.SystemInfo;
import com.huawei.updatesdk.devicetype.DeviceTypeManager;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.network.BufferPool;
import com.huawei.updatesdk.pkgcache.PackageInfoCache;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.stringpool.ByteAccumulator;
import com.huawei.updatesdk.stringpool.FileOps;
import com.huawei.updatesdk.stringpool.StringPool;
import com.huawei.updatesdk.stringpool.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkPartsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test method, so init is called on the same singleton once per test
        // with the same application.
        OtaUpdateManager.getInstance().init(app);
    }

    // Device facts as the hidden property names and service name leave them.
    @Test
    public void deviceFacts() {
        // The locale string is language and country joined with no separator; Robolectric's
        // default locale gives enUS.
        assertEquals("enUS", SystemInfo.getLocaleString());
        assertEquals(0, DeviceStateCache.getState());
        assertTrue(PropertyWatcher.verifyProperty());
        assertFalse(SystemInfo.isSdkAvailable());
        // fail() is only reached if getType returns normally, so the test passes only when the
        // NullPointerException reaches the catch.
        try {
            DeviceTypeManager.getType();
            fail();
        } catch (NullPointerException expected) {
            // getSystemService("") gives no UiModeManager
        }
    }

    // Listeners are registered once, get each code the dispatcher sends, and no more once removed.
    @Test
    public void eventsFanOutToListeners() {
        // Codes are kept in arrival order, so the final assertion checks both which events arrived
        // and their order.
        final List<Integer> codes = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(int code, SafeIntent safeIntent) {
                codes.add(code);
            }
        };
        // Adding the same listener twice must register it once; otherwise every code would appear
        // twice in the list.
        EventDispatcher.getRegistry().addListener(listener);
        EventDispatcher.getRegistry().addListener(listener);
        SafeIntent intent = SafeIntent.wrap(new Intent());
        // The assertion follows the sends with no waiting, so delivery happens on the calling
        // thread: progress, status and statistics give codes 1, 0 and 2.
        EventDispatcher.getInstance().sendProgress(intent);
        EventDispatcher.getInstance().sendStatus(intent);
        EventDispatcher.getInstance().sendStatistics(intent);
        // After removal the fourth send adds nothing, leaving exactly three entries.
        EventDispatcher.getRegistry().removeListener(listener);
        EventDispatcher.getInstance().sendProgress(intent);
        assertEquals(Arrays.asList(1, 0, 2), codes);
    }

    // The digest algorithm is hidden, so no digest is made; a package without a path gives none either.
    @Test
    public void apkDigestCache() throws Exception {
        // A three-byte file in the app's files directory serves as the package's APK.
        File apk = new File(app.getFilesDir(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.store";
        pkg.versionCode = 3;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.sourceDir = apk.getPath();
        assertNull(PackageInfoCache.getInstance().getApkDigest(pkg));
        // fileDigest, given SHA-256 explicitly, still digests the same path; the hex is uppercased
        // so the comparison does not depend on the case it returns.
        assertEquals("039058C6F2C0CB492C533B0A4D14EF77CC0F78ABCCCED5287D84A1A2011CFB81",
                FileOps.fileDigest(apk.getPath(), "SHA-256").toUpperCase());
        // An empty sourceDir and then a null package both give null rather than throwing.
        pkg.applicationInfo.sourceDir = "";
        assertNull(PackageInfoCache.getInstance().getApkDigest(pkg));
        assertNull(PackageInfoCache.getInstance().getApkDigest(null));
    }

    // Utilities.
    @Test
    public void utilities() throws Exception {
        // 50 of 200 is 50*100/200 = 25; 300 of 200 is capped at 100, and a zero total gives 0
        // instead of dividing by zero.
        assertEquals(25, com.huawei.updatesdk.b.h.Utils.getPercent(50, 200));
        assertEquals(100, com.huawei.updatesdk.b.h.Utils.getPercent(300, 200));
        assertEquals(0, com.huawei.updatesdk.b.h.Utils.getPercent(1, 0));
        assertTrue(com.huawei.updatesdk.b.h.Utils.isEmpty((List) Collections.emptyList()));
        assertFalse(com.huawei.updatesdk.b.h.Utils.isEmpty(Collections.singletonList(1)));
        try {
            com.huawei.updatesdk.b.h.Utils.formatSize(app, 0L);
            fail();
        } catch (Resources.NotFoundException expected) {
            // the size string's resource name is hidden
        }
        // Unlike formatSize's lookup, which throws, getString gives an empty string here.
        assertEquals("", com.huawei.updatesdk.b.h.ResUtils.getString(app, "app_name"));

        assertEquals("x", StringPool.canonicalize("x"));
        // isBracketed ignores the spaces around " {} " and returns false for null instead of
        // throwing.
        assertTrue(UrlUtils.isBracketed(" {} "));
        assertFalse(UrlUtils.isBracketed(null));
        // Two uppercase digits per byte: 0x0f gives 0F and 0xa0 (signed -96) gives A0, so the sign
        // bits are not carried into the digits.
        assertEquals("0FA0", ByteAccumulator.toHex(new byte[] {0x0f, (byte) 0xa0}));

        byte[] buffer = BufferPool.getInstance().acquire();
        assertEquals(65536, buffer.length);
        // A released buffer comes back from the next acquire, so the pool keeps and reuses it.
        BufferPool.getInstance().release(buffer);
        assertSame(buffer, BufferPool.getInstance().acquire());
        // The earlier buffer is still held from the previous acquire, so the next acquire must
        // hand out a different array.
        BufferPool.getInstance().release(new byte[10]);
        assertNotSame(buffer, BufferPool.getInstance().acquire());

        // mkdirs returns false if the directory already exists, so this relies on a files
        // directory without a leftover tree.
        File dir = new File(app.getFilesDir(), "tree/sub");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "f").createNewFile());
        // Returns true and removes the top directory itself, not only its contents.
        assertTrue(FileOps.deleteRecursively(new File(app.getFilesDir(), "tree")));
        assertFalse(dir.getParentFile().exists());

        String clientInfo = com.huawei.updatesdk.b.g.ClientInfo.get();
        // Only the prefix is checked; the rest of the client string is free.
        assertTrue(clientInfo.startsWith(app.getPackageName()));
    }
}
