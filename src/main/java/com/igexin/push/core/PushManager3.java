package com.igexin.push.core;

import android.content.Context;

/** The service lookup under the log relay's name. */
public final class PushManager3 {

    private PushManager3() {
    }

    /** The brand code of the phone maker's push service that stands beside this one. */
    public static String getDeviceStatus(Context context) {
        return PushServiceManager.getServiceProvider(context);
    }

    public static final class PushService2 {
        private static final PushService2 INSTANCE = new PushService2();

        private PushService2() {
        }

        public static PushService2 getInstance() {
            return INSTANCE;
        }

        public Class getServiceClass(Context context) {
            return PushServiceManager.Holder.getInstance().getServiceClass(context);
        }

        public Class findService(Context context) {
            return getServiceClass(context);
        }
    }
}
