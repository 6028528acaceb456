/*
 * Answers whether the device has a connected active network and of which ConnectivityManager type,
 * treating a missing context or service as no network.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    /** No active network. */
    public static final int TYPE_NONE = -1;

    private NetworkUtil() {
    }

    /**
     * Null when the context, the connectivity service or the active network is missing.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The {@link ConnectivityManager} type of the active network, or {@link #TYPE_NONE}. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is active but not yet connected also yields TYPE_NONE, e.g. one still
        // connecting.
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }
}
