package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.huawei.updatesdk.b.f.EventDispatcher;
import com.huawei.updatesdk.b.f.EventListener;
import com.huawei.updatesdk.core.cache.CacheManager;
import com.huawei.updatesdk.download.ApkInstaller;
import com.huawei.updatesdk.download.DownloadRequest;
import com.huawei.updatesdk.download.DownloadTask;
import com.huawei.updatesdk.framework.support.request.model.ServerRequest;
import com.huawei.updatesdk.framework.support.request.model.ServerResponse;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.request.UpdateTask;
import com.huawei.updatesdk.server.PkgResolverFactory;
import com.huawei.updatesdk.server.ServerAddressProvider;
import com.huawei.updatesdk.service.appmgr.bean.AppDetail;
import com.huawei.updatesdk.service.appmgr.bean.AppDetailBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateListener;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.app.context.AppContextHolder;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtaUpdateTest {
    private Application app;

    private ServerSocket store;

    private final List<int[]> events = new ArrayList<>();

    private final List<SafeIntent> eventIntents = new ArrayList<>();

    private final EventListener recorder = new EventListener() {
        @Override
        public void onEvent(int code, SafeIntent safeIntent) {
            events.add(new int[] {code});
            eventIntents.add(safeIntent);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OtaUpdateManager.getInstance().init(app);
        store = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        store.setSoTimeout(200);
        ServerRequest.setServerUrl("https://localhost:" + store.getLocalPort() + "/store");
        EventDispatcher.getRegistry().addListener(recorder);
    }

    @After
    public void tearDown() throws Exception {
        EventDispatcher.getRegistry().removeListener(recorder);
        ServerRequest.setServerUrl(null);
        store.close();
    }

    private void assertStoreNotCalled() throws Exception {
        try {
            store.accept().close();
            throw new AssertionError("the store server was called");
        } catch (SocketTimeoutException expected) {
            // the request method is hidden (empty), so the connection fails before it is opened
        }
    }

    // The check runs on the SDK pool; its request method is hidden, so each try ends in an IOException, it is
    // tried again and then reported on the main thread as a failed check with code 1.
    @Test
    public void checkUpdateReportsTheFailedCheck() throws Exception {
        final int[] failed = {-1};
        OtaUpdateManager.getInstance().checkUpdate(new OtaUpdateListener() {
            @Override
            public void onUpdateAvailable(AppDetail appDetail) {
                throw new AssertionError();
            }

            @Override
            public void onNoUpdate(int code) {
                throw new AssertionError();
            }

            @Override
            public void onCheckFailed(int code) {
                failed[0] = code;
            }
        });
        for (int i = 0; i < 200 && failed[0] < 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, failed[0]);
        assertStoreNotCalled();
    }

    // The synchronous call, its error codes, and the branches that end without a request.
    @Test
    public void runWithRetryMapsErrorsToCodes() throws Exception {
        ServerResponse io = new UpdateTask(new AppInfoRequest(null), null).runWithRetry();
        assertTrue(io instanceof AppDetailBean);
        assertEquals(1, io.getResponseCode());
        assertTrue(io.toJson().contains("IO_EXCEPTION"));
        assertFalse(((AppDetailBean) io).isValid());

        ServerRequest unknown = new ServerRequest() {
            @Override
            public String getMethod() {
                return "unknown.method";
            }

            @Override
            public String getBody() {
                return "{}";
            }
        };
        ServerResponse param = new UpdateTask(unknown, null).runWithRetry();
        assertEquals(5, param.getResponseCode());
        assertTrue(param.toJson().contains("PARAM_ERROR"));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        ServerResponse offline = new UpdateTask(new AppInfoRequest("CN"), null).runWithRetry();
        assertEquals(3, offline.getResponseCode());
        assertTrue(offline.toJson().contains("NO_NETWORK"));
        assertStoreNotCalled();
    }

    // The file path is the download folder itself (its name is hidden), so the file cannot be opened: the
    // task ends without a request, with a failed status (5). A cancel deletes the SDK's folder and leaves the app's files.
    @Test
    public void downloadEndsBeforeTheRequest() throws Exception {
        File appFile = new File(app.getFilesDir(), "app.txt");
        assertTrue(appFile.createNewFile());
        DownloadRequest request = new DownloadRequest();
        request.setUrl("https://localhost:" + store.getLocalPort() + "/app.apk");
        request.setFileSize(10);
        request.setFileHash("00");
        DownloadTask task = OtaUpdateManager.getInstance().download(request);
        task.get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        assertEquals(0, events.get(0)[0]);
        assertEquals(5, eventIntents.get(0).getExtras().getInt(""));
        assertStoreNotCalled();

        File sdkDir = new File(AppContextHolder.getInstance().getStoragePath());
        assertTrue(sdkDir.isDirectory());
        task.cancelDownload();
        for (int i = 0; i < 100 && sdkDir.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(sdkDir.exists());
        assertTrue(appFile.exists());
    }

    // The installer activity is started for an APK that is there; the extras' keys are hidden, so the path
    // is overwritten by the extra and the activity reports the APK missing. A missing APK starts nothing.
    @Test
    public void installStartsTheInstallerActivity() throws Exception {
        File apk = new File(app.getFilesDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        ApkInstaller.installApk(app, apk.getPath(), "extra");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0x18000000, started.getFlags());
        assertEquals("extra", started.getStringExtra(""));

        PackageInstallerActivity activity = Robolectric.buildActivity(PackageInstallerActivity.class, started)
                .create().get();
        assertTrue(activity.isFinishing());
        assertEquals(2, events.size());
        assertEquals(2, events.get(1)[0]);
        assertEquals(-10003, eventIntents.get(1).getInt("", 0));

        ApkInstaller.installApk(app, new File(app.getFilesDir(), "none.apk").getPath(), "extra");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(-10003, eventIntents.get(eventIntents.size() - 1).getInt("", 0));
    }

    // Jobs 5 and 7: the server URL (a string resource of hidden name, else the route lookup) and the trusted
    // store package, which a server change sets and which the verify kit and the store call cannot find.
    @Test
    public void serverUrlAndTrustedPackage() {
        ServerAddressProvider resolver = PkgResolverFactory.getResolver("type");
        assertSame(resolver, PkgResolverFactory.getResolver("type"));
        assertEquals("", resolver.getServerUrl(app));
        OtaUpdateManager.getInstance().setServerCountry("CN");
        assertEquals("", resolver.getServerUrl(app));
        OtaUpdateManager.getInstance().setServerCountry(null);

        resolver.onServerChanged(null);
        resolver.applyServers(Collections.singletonList("com.store"));
        assertNull(resolver.getCountry());
        resolver.onServerChanged("com.store");
        resolver.applyServers(Collections.singletonList("other"));
        assertEquals("com.store", resolver.getCountry());
        assertEquals("com.store", OtaUpdateManager.getInstance().getCountry());
        resolver.onServerChanged(null);
    }

    // A store package that is a system app is asked for its store info through its provider, whose URI is
    // hidden, so nothing is read and nothing is kept for the one-day cache.
    @Test
    public void refreshUrlReadsNoStoreInfo() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.store";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = "com.store";
        store.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(store);
        ServerAddressProvider resolver = PkgResolverFactory.getResolver("refresh");
        resolver.onServerChanged("com.store");
        resolver.refreshUrl();
        assertNull(OtaUpdateManager.getInstance().getUpdateInfo());
        assertEquals(0L, CacheManager.getInstance().getTimestamp("com.store"));
        resolver.onServerChanged(null);
    }
}
