package com.vivo.push.sdk;

/** Holds the app's callback while the SDK's components are on; release() drops it. */
public final class SdkController {
    private static final SdkController INSTANCE = new SdkController();
    private volatile PushMessageCallback callback;

    private SdkController() {
    }

    public static SdkController getInstance() {
        return INSTANCE;
    }

    public void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    public PushMessageCallback getCallback() {
        return this.callback;
    }

    public void release() {
        this.callback = null;
    }
}
