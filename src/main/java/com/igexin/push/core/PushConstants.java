package com.igexin.push.core;

import com.igexin.sdk.PushService;

/** Names the core shares. */
public final class PushConstants {
    /** The SDK's own push service; an app may declare a subclass of it instead. */
    public static final String SERVICE_CLASS_NAME = PushService.class.getName();
    public static final String DEFAULT_NAME = SERVICE_CLASS_NAME;
    /** The extra of a PushService start intent that carries an app command Bundle. */
    public static final String EXTRA_COMMAND = "command";

    private PushConstants() {
    }
}
