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

        // start: com/meizu
        com.meizu.cloud.pushsdk.stub.PushServer meizuServer = new com.meizu.cloud.pushsdk.stub.PushServer();
        System.setProperty(com.meizu.cloud.pushsdk.network.HttpRequestFactory.BASE_URL_PROPERTY, meizuServer.start());
        com.meizu.cloud.pushsdk.handler.HandlerCallback meizuCallback = (com.meizu.cloud.pushsdk.handler.HandlerCallback)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{com.meizu.cloud.pushsdk.handler.HandlerCallback.class},
                        (proxy, method, args) -> { System.out.println("meizu callback: " + method.getName()); return null; });
        Object meizuHandler = com.meizu.cloud.pushsdk.PushCore.getInstance(app).setHandlerCallback(meizuCallback)
                .dispatch(new android.content.Intent("").putExtra("", ""), null);
        System.out.println("meizu: push Intent handled by " + meizuHandler);
        com.meizu.cloud.pushsdk.platform.task.SubAliasTask meizuAlias = new com.meizu.cloud.pushsdk.platform.task.SubAliasTask(
                app, "appId", "appKey", "pushId", new com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder(app), null);
        meizuAlias.setAlias("alias");
        System.out.println("meizu: alias subscribed " + meizuAlias.process() + ", server got " + meizuServer.getRequests());
        meizuServer.stop();

        // start: com/vivo

        // start: com/xiaomi
    }
}
