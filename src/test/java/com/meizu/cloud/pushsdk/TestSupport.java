/*
 * Helpers shared by the push SDK tests. startServer starts a stub PushServer and publishes its
 * base URL as a system property. awaitRequests polls the server until it holds enough requests or
 * 5 s pass. RecordingCallback implements every HandlerCallback method by noting the method name
 * and argument in two parallel lists.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.network.HttpRequestFactory;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.stub.PushServer;

import java.util.ArrayList;
import java.util.List;

/** Shared by the push SDK tests: the push server on loopback and a callback that records what it is given. */
public final class TestSupport {

    /**
     * Private so the class is used only through its static members.
     */
    private TestSupport() {
    }

    public static PushServer startServer() throws Exception {
        PushServer server = new PushServer();
        // start returns the server's base URL, which is set as a system property and stays set
        // after the test.
        System.setProperty(HttpRequestFactory.BASE_URL_PROPERTY, server.start());
        return server;
    }

    /** Waits up to 5 s for the server to hold {@code count} requests; returns them. */
    public static List<PushServer.Request> awaitRequests(PushServer server, int count) throws InterruptedException {
        // A deadline 5 s away, checked every 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (server.getRequests().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The list is returned even if the deadline passed first, so it may hold fewer than count
        // requests.
        return server.getRequests();
    }

    /** Records each call as "method:argument". */
    public static class RecordingCallback implements HandlerCallback {
        /**
         * calls and values are parallel: index i of each describes the same call.
         */
        public final List<String> calls = new ArrayList<String>();
        public final List<Object> values = new ArrayList<Object>();

        private void add(String name, Object value) {
            calls.add(name);
            values.add(value);
        }

        /**
         * Each override ignores the Context and records only its own name and argument.
         */
        @Override public void onPushMessage(Context c, MzPushMessage m) { add("onPushMessage", m); }
        @Override public void onNotificationClicked(Context c, MzPushMessage m) { add("onNotificationClicked", m); }
        @Override public void onPassThroughMessage(Context c, MzPushMessage m) { add("onPassThroughMessage", m); }
        @Override public void onRegisterStatus(Context c, RegisterStatus s) { add("onRegisterStatus", s); }
        @Override public void onUnRegisterStatus(Context c, UnRegisterStatus s) { add("onUnRegisterStatus", s); }
        @Override public void onPushStatus(Context c, PushSwitchStatus s) { add("onPushStatus", s); }
        @Override public void onSubTagsStatus(Context c, SubTagsStatus s) { add("onSubTagsStatus", s); }
        @Override public void onSubAliasStatus(Context c, SubAliasStatus s) { add("onSubAliasStatus", s); }
        @Override public void onStringMessage(Context c, String m) { add("onStringMessage", m); }
    }
}
