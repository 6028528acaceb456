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

        // start: com/huawei/hms/framework (grs)
        com.huawei.hms.framework.network.grs.GrsApp.getInstance().setAppConfigName("grs_app_config.json");
        com.huawei.hms.framework.network.grs.GrsBaseInfo grsInfo = new com.huawei.hms.framework.network.grs.GrsBaseInfo();
        grsInfo.setSerCountry("CN");
        System.out.println("grs: synGetGrsUrl(update, ROOT) = "
                + new com.huawei.hms.framework.network.grs.GrsClient(app, grsInfo).synGetGrsUrl("update", "ROOT"));

        // start: com/huawei/updatesdk
        com.huawei.updatesdk.service.otaupdate.OtaUpdateManager ota =
                com.huawei.updatesdk.service.otaupdate.OtaUpdateManager.getInstance();
        ota.init(app);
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
        for (int i = 0; i < 200 && otaDone.getCount() > 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("updatesdk: checkUpdate -> " + otaResult[0]);

        // start: com/huawei/hms/scankit

        // start: com/igexin

        // start: com/meizu

        // start: com/vivo

        // start: com/xiaomi
    }
}
