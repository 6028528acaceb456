package com.igexin.push.core;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.push.check.ComponentHelper;
import com.igexin.sdk.PushService;

/** Finds the push service the app declares: PushService itself or a subclass of it. */
public final class PushServiceManager {

    public static final class Holder {
        private static final PushServiceManager INSTANCE = new PushServiceManager();

        private Holder() {
        }

        public static PushServiceManager getInstance() {
            return INSTANCE;
        }
    }

    private PushServiceManager() {
    }

    /** The declared service class, or PushService when the manifest names none. */
    public Class getServiceClass(Context context) {
        Pair<ServiceInfo, Class> found = ComponentHelper.findServiceForClass(context, PushService.class);
        return found != null && found.second != null ? found.second : PushService.class;
    }

    /** The brand code of the phone maker's push service that stands beside this one, "" when there is none. */
    public static String getServiceProvider(Context context) {
        AssistPushManager.PushProvider provider = AssistPushManager.getInstance().pushProvider;
        return provider != null && provider.isSupport() ? provider.getBrandCode() : "";
    }
}
