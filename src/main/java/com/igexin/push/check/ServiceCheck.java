package com.igexin.push.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.igexin.push.core.PushServiceManager;

/** Whether the app's push service may run. */
public final class ServiceCheck {
    private ServiceCheck() {
    }

    /** False when the app has disabled its push service component. */
    public static boolean isEnabledFor(Context context) {
        Class<?> service = PushServiceManager.Holder.getInstance().getServiceClass(context);
        int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, service));
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
}
