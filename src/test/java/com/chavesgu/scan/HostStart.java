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

        // start: com/huawei/hms/scankit

        // start: com/igexin

        // start: com/meizu

        // start: com/vivo

        // start: com/xiaomi
    }
}
