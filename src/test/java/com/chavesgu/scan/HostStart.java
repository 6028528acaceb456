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
        // The host creates GtcProvider from the manifest; an id left by an earlier install sits where the core looks
        // (a new id needs the hidden digest name, see README "Known limits").
        org.robolectric.Robolectric.setupContentProvider(com.getui.gtc.base.GtcProvider.class,
                "com.chavesgu.scan.com.getui.gtc.provider");
        app.getSharedPreferences("", 0).edit().putString("", "host-start-id").commit();
        com.getui.gtc.api.GtcManager.getInstance().loadSdk(new com.getui.gtc.api.SdkInfo.Builder().moduleName("host").build());
        System.out.println("getui: core started, cid " + com.getui.gtc.config.GtcIdManager.clientId);

        // start: com/huawei (agconnect, appgallery, hms base, device, feature, push, availableupdate)

        // start: com/huawei/hms/framework (grs)

        // start: com/huawei/updatesdk

        // start: com/huawei/hms/scankit

        // start: com/igexin

        // start: com/meizu

        // start: com/vivo

        // start: com/xiaomi
    }
}
