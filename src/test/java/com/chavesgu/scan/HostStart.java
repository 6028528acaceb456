package com.chavesgu.scan;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the code in its host: Robolectric builds the application context as the device would,
 * then each component's start class is called once and what it returned or did is printed.
 * Run with: mvn -B -q test -Dtest=HostStart
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("host: " + app.getPackageName());
        // Each component's start is called below, under its own line.

        // start: com/getui

        // start: com/huawei (agconnect, appgallery, hms base, device, feature, push, availableupdate)
        System.out.println("huawei app config: " + com.huawei.agconnect.config.AGConnectServicesConfig.fromContext(app)
                .getString("/client/app_id", "(default)"));
        System.out.println("huawei trusted store app: " + new com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.Builder()
                .setContext(app).setTargetComponent(new android.content.Intent(android.content.Intent.ACTION_VIEW),
                        com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .genVerifiedPackageName());
        com.huawei.hms.support.log.HMSLog.i("HostStart", "huawei log through HMSLog");
        try {
            System.out.println("huawei module: " + com.huawei.hms.feature.dynamic.DynamicModule.load(app,
                    com.huawei.hms.feature.dynamic.DynamicModule.LOCAL_IF_NOT_OLDER, "scan").getModuleInfo());
        } catch (com.huawei.hms.feature.dynamic.DynamicModule.LoadingException e) {
            System.out.println("huawei module: " + e.getMessage());
        }
        com.huawei.hmf.tasks.TaskCompletionSource<Void> profile = new com.huawei.hmf.tasks.TaskCompletionSource<>();
        new com.huawei.hms.push.task.ProfileTask("app", "push.profile", "").doExecute(new com.huawei.hms.aaid.task.PushClient(app),
                new com.huawei.hms.common.internal.ResponseErrorCode(0, "ok"), "", profile);
        System.out.println("huawei push profile done: " + profile.isComplete() + ", error: " + profile.getException());
        android.app.Activity bridge = org.robolectric.Robolectric.buildActivity(com.huawei.hms.availableupdate.UpdateBridgeActivity.class,
                new android.content.Intent(app, com.huawei.hms.availableupdate.UpdateBridgeActivity.class).putExtra(
                        com.huawei.hms.availableupdate.p.EXTRA_UPDATE_BEAN,
                        new com.huawei.hms.availableupdate.UpdateBean(app.getPackageName(), "app", 1, false))).setup().get();
        System.out.println("huawei store update request code: "
                + org.robolectric.Shadows.shadowOf(bridge).getNextStartedActivityForResult().requestCode);
        new com.huawei.hms.availableupdate.UpdateDownloader(app).start(new com.huawei.hms.availableupdate.DownloadListener() {
            @Override
            public void onDownloadStatus(int status, int done, int total, java.io.File file) {
                System.out.println("huawei apk download status: " + status);
            }

            @Override
            public void onComplete(int status, com.huawei.hms.availableupdate.DownloadResult result) {
            }
        }, new com.huawei.hms.availableupdate.DownloadResult("https://127.0.0.1:1/app.apk", 1, "00", "app"));

        // start: com/huawei/hms/framework (grs)

        // start: com/huawei/updatesdk

        // start: com/huawei/hms/scankit

        // start: com/igexin

        // start: com/meizu

        // start: com/vivo

        // start: com/xiaomi
    }
}
