package com.huawei.appgallery.serviceverifykit.util.log;

/**
 * The verify kit's logger under the package name that ServiceVerifier imports.
 */
public class Logger2 extends com.huawei.appgallery.serviceverifykit.utils.log.Logger2 {
    public static final Logger2 instance = new Logger2();
}
