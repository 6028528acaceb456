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

        // start: com/huawei/updatesdk

        // start: com/huawei/hms/scankit

        // start: com/igexin
        try {
            // by name: the push core joins the build with the types of issues 12 and 13
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> pushService =
                    (Class<? extends android.app.Service>) Class.forName("com.igexin.sdk.PushService");
            org.robolectric.Robolectric.buildService(pushService).create().startCommand(0, 1);
            Object core = Class.forName("com.igexin.push.core.PushCore$Holder").getMethod("getInstance").invoke(null);
            Object db = core.getClass().getField("database").get(core);
            System.out.println("com/igexin: PushService started the push core, database "
                    + db.getClass().getMethod("getDatabaseName").invoke(db));
        } catch (ClassNotFoundException e) {
            System.out.println("com/igexin: PushService is not in the build yet");
        }

        // start: com/meizu

        // start: com/vivo

        // start: com/xiaomi
    }
}
