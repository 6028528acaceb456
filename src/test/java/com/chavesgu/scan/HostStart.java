/*
 * Nine test methods, none with an assertion: a test fails only when a call throws, and the printed
 * lines are the outcome. Work done on other threads or loopers is awaited by polling with sleeps,
 * idling a looper, or blocking on a latch or Future before state is read. Inputs come in through
 * servers on this machine, content providers registered through Robolectric, preference values and
 * reflective proxies for callbacks.
 */
package com.chavesgu.scan;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the code in its host: Robolectric builds the application context as the device would,
 * then each component's start class is called once and what it returned or did is printed. Each component
 * starts in a fresh application, as each would in an app of its own.
 * Run with: mvn -B -q test -Dtest=HostStart
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    // start: com/getui
    @Test
    public void loadSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host creates GtcProvider from the manifest; an id left by an earlier install sits where the core looks
        // (a new id needs the hidden digest name, see README "Known limits").
        org.robolectric.Robolectric.setupContentProvider(com.getui.gtc.base.GtcProvider.class,
                "com.chavesgu.scan.com.getui.gtc.provider");
        // commit rather than apply finishes the write before loadSdk reads preferences.
        app.getSharedPreferences("", 0).edit().putString("", "host-start-id").commit();
        // The client id is read from the static field right after loadSdk returns, with no wait,
        // so it shows what was set during the call.
        com.getui.gtc.api.GtcManager.getInstance().loadSdk(new com.getui.gtc.api.SdkInfo.Builder().moduleName("host").build());
        System.out.println("com/getui: core started, cid " + com.getui.gtc.config.GtcIdManager.clientId);
    }

    // start: com/huawei (agconnect, appgallery, hms base, device, feature, push, availableupdate)
    @Test
    public void configVerifyModuleProfileAndUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The second argument of getString is the text printed when the key has no value.
        System.out.println("com/huawei/agconnect: app config "
                + com.huawei.agconnect.config.AGConnectServicesConfig.fromContext(app)
                .getString("/client/app_id", "(default)"));
        // The verify kit is given a view intent with the ACTIVITY component type, and the package
        // name it returns is printed as is.
        System.out.println("com/huawei/appgallery: trusted store app "
                + new com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.Builder()
                .setContext(app).setTargetComponent(new android.content.Intent(android.content.Intent.ACTION_VIEW),
                        com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .genVerifiedPackageName());
        com.huawei.hms.support.log.HMSLog.i("HostStart", "com/huawei/hms/support/log: a line through HMSLog");
        // The module provider app (stand-in) serves module "scan" at version 2; the app ships none.
        org.robolectric.Robolectric.setupContentProvider(com.huawei.hms.feature.dynamic.stub.ModuleProvider.class,
                com.huawei.hms.feature.dynamic.stub.ModuleProvider.AUTHORITY).modules.put("scan", 2);
        // With version 2 offered remotely and no module shipped locally, the printed module info
        // shows which side load picked under REMOTE_IF_NOT_OLDER.
        System.out.println("com/huawei/hms/feature: module chosen (remote if not older) "
                + com.huawei.hms.feature.dynamic.DynamicModule
                .load(app, com.huawei.hms.feature.dynamic.DynamicModule.REMOTE_IF_NOT_OLDER, "scan").getModuleInfo());
        // The completion source receives the outcome of doExecute, which is given code 0 with
        // message ok; isComplete and getException then show how it ended.
        com.huawei.hmf.tasks.TaskCompletionSource<Void> profile = new com.huawei.hmf.tasks.TaskCompletionSource<>();
        new com.huawei.hms.push.task.ProfileTask("app", "push.profile", "").doExecute(new com.huawei.hms.aaid.task.PushClient(app),
                new com.huawei.hms.common.internal.ResponseErrorCode(0, "ok"), "", profile);
        System.out.println("com/huawei/hms/push: profile done " + profile.isComplete() + ", error: "
                + profile.getException());
        // setup runs the activity through create, start and resume, with an UpdateBean for this
        // app's own package in the intent.
        android.app.Activity bridge = org.robolectric.Robolectric.buildActivity(com.huawei.hms.availableupdate.UpdateBridgeActivity.class,
                new android.content.Intent(app, com.huawei.hms.availableupdate.UpdateBridgeActivity.class).putExtra(
                        com.huawei.hms.availableupdate.p.EXTRA_UPDATE_BEAN,
                        new com.huawei.hms.availableupdate.UpdateBean(app.getPackageName(), "app", 1, false))).setup().get();
        // The activity the bridge started for a result is read back through its shadow; the test
        // fails here if it started none.
        System.out.println("com/huawei/hms/availableupdate: store update request code "
                + org.robolectric.Shadows.shadowOf(bridge).getNextStartedActivityForResult().requestCode);
        // The download URL is port 1 on loopback, and the method returns without waiting, so any
        // status line depends on when the downloader calls back.
        new com.huawei.hms.availableupdate.UpdateDownloader(app).start(new com.huawei.hms.availableupdate.DownloadListener() {
            @Override
            public void onDownloadStatus(int status, int done, int total, java.io.File file) {
                System.out.println("com/huawei/hms/availableupdate: apk download status " + status);
            }

            // onComplete prints nothing, so only status callbacks show up in the output.
            @Override
            public void onComplete(int status, com.huawei.hms.availableupdate.DownloadResult result) {
            }
        }, new com.huawei.hms.availableupdate.DownloadResult("https://127.0.0.1:1/app.apk", 1, "00", "app"));
    }

    // start: com/huawei/hms/framework (grs)
    @Test
    public void grs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app config asset name is set before the client is created; the base info carries
        // only the service country CN.
        com.huawei.hms.framework.network.grs.GrsApp.getInstance().setAppConfigName("grs_app_config.json");
        com.huawei.hms.framework.network.grs.GrsBaseInfo grsInfo = new com.huawei.hms.framework.network.grs.GrsBaseInfo();
        grsInfo.setSerCountry("CN");
        // Looks up service update with key ROOT and prints the result as returned.
        System.out.println("com/huawei/hms/framework/network/grs: synGetGrsUrl(update, ROOT) = "
                + new com.huawei.hms.framework.network.grs.GrsClient(app, grsInfo).synGetGrsUrl("update", "ROOT"));
    }

    // start: com/huawei/updatesdk
    @Test
    public void updatesdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.huawei.updatesdk.service.otaupdate.OtaUpdateManager ota =
                com.huawei.updatesdk.service.otaupdate.OtaUpdateManager.getInstance();
        // init is given the application before checkUpdate is called.
        ota.init(app);
        // A count of one is released by whichever of the three callbacks fires first; the
        // one-element array carries the message out of the anonymous class.
        final java.util.concurrent.CountDownLatch otaDone = new java.util.concurrent.CountDownLatch(1);
        final String[] otaResult = new String[1];
        ota.checkUpdate(new com.huawei.updatesdk.service.otaupdate.OtaUpdateListener() {
            @Override
            public void onUpdateAvailable(com.huawei.updatesdk.service.appmgr.bean.AppDetail detail) {
                otaResult[0] = "update available: " + detail.getPackageName();
                otaDone.countDown();
            }

            @Override
            public void onNoUpdate(int code) {
                otaResult[0] = "no update, code " + code;
                otaDone.countDown();
            }

            @Override
            public void onCheckFailed(int code) {
                otaResult[0] = "check failed, code " + code;
                otaDone.countDown();
            }
        });
        // Polls at most 200 times, 50 ms apart, so about 10 s; each pass runs main-looper work
        // posted by the check. On timeout otaResult[0] stays null and null is printed.
        for (int i = 0; i < 200 && otaDone.getCount() > 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("com/huawei/updatesdk: checkUpdate -> " + otaResult[0]);
    }

    // start: com/huawei/hms/scankit
    @Test
    public void scankit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Encodes the text into a 120 by 120 QR matrix with no hints.
        com.huawei.hms.scankit.codec.BitMatrix qr = new com.huawei.hms.scankit.codec.QrCodeWriter().encode(
            "scankit", com.huawei.hms.scankit.aiscan.common.BarcodeFormat.QR_CODE, 120, 120, null);
        System.out.println("com/huawei/hms/scankit: QR code " + qr.getWidth() + "x" + qr.getHeight());
        // The EAN-13 input is valid: weighting the first twelve digits 1, 3, 1, 3... sums to 93,
        // and (10 − 93 % 10) % 10 gives the check digit 7, its last digit.
        com.huawei.hms.ml.scan.HmsScan isbn = new com.huawei.hms.scankit.codec.Ean13Decoder().parse(
            new com.huawei.hms.scankit.aiscan.common.RawScanData("9780306406157", null, null,
                com.huawei.hms.scankit.aiscan.common.BarcodeFormat.EAN_13));
        System.out.println("com/huawei/hms/scankit: 9780306406157 parsed, form " + isbn.scanTypeForm);
        // Module setup runs before the report calls that follow.
        com.huawei.hms.feature.DynamicModuleInitializer.initializeModule(app);
        new com.huawei.hms.scankit.codec.ScanReport(new android.os.Bundle(), "scan").report();
        // run is called directly, so the report thread's work happens on the test thread and ends
        // before the next print.
        new com.huawei.hms.scankit.codec.ReportThread(com.huawei.hms.scankit.codec.ReportSender.getInstance(), "report")
            .run();
        System.out.println("com/huawei/hms/scankit: scan report sent, reporting on: "
            + com.huawei.hms.scankit.codec.CacheGate.instance.isEnabled());
        // start is given the application before any report is enqueued.
        com.huawei.hms.scankit.codec.ReportManager.getInstance().start(app);
        com.huawei.hms.scankit.codec.ReportManager.getInstance().enqueueReport("", "", "");
        System.out.println("com/huawei/hms/scankit: cached reports enqueued");
        // Under Robolectric the camera is shadowed, so the test fires its preview callback by
        // hand.
        android.hardware.Camera camera = android.hardware.Camera.open();
        com.huawei.hms.scankit.codec.CacheHandlerThread analytics = new com.huawei.hms.scankit.codec.CacheHandlerThread(app);
        // The preview controller gets the analytics handler thread and a lambda that prints each
        // frame's length.
        new com.huawei.hms.scankit.codec.PreviewController(camera).start(analytics,
            frame -> System.out.println("com/huawei/hms/scankit: preview frame of " + frame.length + " bytes"));
        // Three 16-byte frames are pushed, so up to three 16-byte lines print.
        for (int i = 0; i < 3; i++) {
            org.robolectric.Shadows.shadowOf(camera).invokePreviewCallback(new byte[16]);
        }
        // Only the looper whose thread is the analytics thread is idled, which runs the work the
        // frames posted there before the fields are read.
        for (android.os.Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
            if (looper.getThread() == analytics) {
                org.robolectric.Shadows.shadowOf(looper).idle();
            }
        }
        com.huawei.hms.scankit.codec.AnalyticsManager frames = com.huawei.hms.scankit.codec.AnalyticsManager.getInstance();
        // firstReport is negated, so the print reads true once the first report has been sent.
        System.out.println("com/huawei/hms/scankit: analytics after 3 frames: address lookup done " + frames.grsInited
            + ", count plus ms under the one hidden key " + frames.eventCounts + ", report sent " + !frames.firstReport);
    }

    // start: com/igexin
    @Test
    public void igexin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host list is a setting that no code sets: two stand-in push servers on this machine
        com.igexin.push.config.SDKUrlConfig.setXfrAddress(new String[] {new com.igexin.push.stub.PushSocketServer().address(),
                new com.igexin.push.stub.PushSocketServer().address()});
        // create followed by startCommand (flags 0, start id 1) starts the service as a start
        // request would; the controller is kept for the binder used further down.
        org.robolectric.android.controller.ServiceController<com.igexin.sdk.PushService> service =
                org.robolectric.Robolectric.buildService(com.igexin.sdk.PushService.class).create().startCommand(0, 1);
        com.igexin.push.core.PushCore core = com.igexin.push.core.PushCore.Holder.getInstance();
        com.igexin.push.connection.HeartbeatTask recheck = com.igexin.push.connection.HeartbeatTask.getInstance();
        // Waits up to 50 times 20 ms, about 1 s, until the timer's wake time lies more than 60 s
        // ahead.
        for (int i = 0; i < 50 && recheck.wakeTime < System.currentTimeMillis() + 60000L; i++) {
            Thread.sleep(20); // the scheduler runs the re-check timer once, which sets its next run
        }
        // The delay is printed in whole seconds by integer division, so 119 999 ms shows as 119.
        System.out.println("com/igexin: PushService started the push core, database " + core.database.getDatabaseName()
                + ", controller " + core.controller + ", default app " + com.igexin.push.core.PushConfig.defaultPackage
                + " (" + com.igexin.push.core.PushConfig.defaultLabel + "), host re-check timer next in "
                + (recheck.wakeTime - System.currentTimeMillis()) / 1000L + " s");
        // the app hands in its logger; the host binds the push service, which then sends each log line to it
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
                com.igexin.sdk.PushService.class), service.get().onBind(new android.content.Intent()));
        com.igexin.log.user.LogServiceClient.getInstance().initialize(app, line -> System.out.println("com/igexin app log: " + line));
        // Idling the main looper delivers the bind, so the connection exists before log is called.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        com.igexin.log.user.LogServiceClient.getInstance().log("ok");
        // A second idle delivers the log line to the lambda.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // start: com/meizu
    @Test
    public void pushIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each answer is a path, an HTTP status and a body: / returns code 200 with the alias, and
        // /event returns an empty object.
        com.meizu.cloud.pushsdk.stub.PushServer server = new com.meizu.cloud.pushsdk.stub.PushServer()
                .answer("/", 200, "{\"code\":\"200\",\"alias\":\"alias\"}").answer("/event", 200, "{}");
        // start returns the server's base URL, which is set as the request factory's base URL
        // property.
        System.setProperty(com.meizu.cloud.pushsdk.network.HttpRequestFactory.BASE_URL_PROPERTY, server.start());
        // The proxy implements every HandlerCallback method by printing the method name and its
        // second argument, then returning null.
        com.meizu.cloud.pushsdk.handler.HandlerCallback callback = (com.meizu.cloud.pushsdk.handler.HandlerCallback)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{com.meizu.cloud.pushsdk.handler.HandlerCallback.class},
                        (proxy, method, args) -> { System.out.println("com/meizu callback: " + method.getName() + " " + args[1]); return null; });
        com.meizu.cloud.pushsdk.PushCore core = com.meizu.cloud.pushsdk.PushCore.getInstance(app).setHandlerCallback(callback);
        // dispatch gets an Intent carrying the method extra and a message parsed for this app's
        // own package; the handler it returns is named in the print.
        Object handler = core.dispatch(new android.content.Intent("")
                .putExtra(com.meizu.cloud.pushsdk.handler.impl.BaseHandler.EXTRA_METHOD, "")
                .putExtra("", com.meizu.cloud.pushsdk.handler.MessageV3Parser.parse("{\"taskId\":\"t1\",\"title\":\"Title\","
                        + "\"content\":\"Content\",\"packageName\":\"" + app.getPackageName() + "\"}")),
                message -> System.out.println("com/meizu: notification shown: " + message.getTitle()));
        System.out.println("com/meizu: push Intent handled by " + handler.getClass().getSimpleName());
        com.meizu.cloud.pushsdk.platform.task.SubAliasTask alias = new com.meizu.cloud.pushsdk.platform.task.SubAliasTask(
                app, "appId", "appKey", "pushId", new com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder(app), null);
        alias.setAlias("alias");
        // process sends the alias request to the local server, and its return is printed.
        System.out.println("com/meizu: alias subscribed " + alias.process());
        java.util.List<android.content.Intent> sent = org.robolectric.Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast the app sent is dispatched again with no notification lambda; an
        // empty broadcast list would make get(-1) throw.
        System.out.println("com/meizu: alias status handled by "
                + core.dispatch(sent.get(sent.size() - 1), null).getClass().getSimpleName());
        // Waits up to 100 times 50 ms, so 5 s, for the server to record two requests.
        for (int i = 0; i < 100 && server.getRequests().size() < 2; i++) {
            Thread.sleep(50);
        }
        System.out.println("com/meizu: server got " + server.getRequests());
        // The server is stopped only when no earlier line threw.
        server.stop();
    }

    // start: com/vivo
    @Test
    public void pushClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The proxy callback answers false for methods returning boolean and null for the rest,
        // and prints each method name.
        com.vivo.push.PushManager2.getInstance().initialize(app, (com.vivo.push.sdk.PushMessageCallback)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{com.vivo.push.sdk.PushMessageCallback.class}, (proxy, method, args) -> {
                            System.out.println("com/vivo callback: " + method.getName());
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                        }));
        com.vivo.push.ClientCommand command = new com.vivo.push.ClientCommand(4);
        command.putString("", "{\"title\":\"host start\",\"content\":\"hello\"}");
        // toIntent turns the command and its JSON title and content into the Intent handed to
        // onReceive.
        System.out.println("com/vivo: onReceive " + com.vivo.push.PushManager2.getInstance().onReceive(app, command.toIntent()));
        for (int i = 0; i < 3; i++) {
            // Each round waits until a no-op queued on TaskExecutor has run; await has no timeout,
            // so a stalled executor hangs the test.
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            com.vivo.push.TaskExecutor.execute(done::countDown);
            done.await();
        }
        // Active notifications are counted through the platform NotificationManager after those
        // rounds.
        System.out.println("com/vivo: notifications shown " + ((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getActiveNotifications().length);
    }

    // start: com/xiaomi
    @Test
    public void statsUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // init gets a config with both event and perf enabled, plus the two caches.
        com.xiaomi.stats.upload.StatsReporter.init(app, new com.xiaomi.stats.model.StatsConfig.StatsConfigBuilder()
                .setEventEnabled(true).setPerfEnabled(true).build(app),
                new com.xiaomi.cache.PushCache(app), new com.xiaomi.cache.StatsCache(app));
        com.xiaomi.stats.upload.StatsManager manager = com.xiaomi.stats.upload.StatsManager.getInstance(app);
        // The record is made by the manager that will handle it.
        com.xiaomi.stats.upload.StatsReporter.reportEvent(app, manager.createRecord("host start"));
        // Waiting on the Future of an empty task blocks until that task has run, which covers the
        // report when the executor runs one task at a time in order.
        manager.executor.submit(() -> { }).get();
        // An uploader field prints null when that kind of upload is not set up; EventJob and
        // PerfJob check the same fields before uploading.
        System.out.println("com/xiaomi: " + manager.getConfig() + ", uploaders " + manager.eventUploader + ", "
                + manager.perfUploader);
    }
}
