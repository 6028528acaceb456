package com.igexin.push.core;

import android.content.Context;

/** The lookup of the push service's class. */
public final class PushServiceLookup {

    private PushServiceLookup() {
    }

    /** The brand code of the phone maker's push service that stands beside this one. */
    public static String getDeviceStatus(Context context) {
        return PushServiceManager.getServiceProvider(context);
    }

    public static final class Finder {
        private static final Finder INSTANCE = new Finder();

        private Finder() {
        }

        public static Finder getInstance() {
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
