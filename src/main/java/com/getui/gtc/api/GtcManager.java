package com.getui.gtc.api;

import com.getui.gtc.core.GtcCore;

/** The core's entry: a module hands its SdkInfo here; the first call builds and starts the core. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo info) {
        GtcCore.InstanceHolder.getInstance().dispatchInfo(info);
    }
}
