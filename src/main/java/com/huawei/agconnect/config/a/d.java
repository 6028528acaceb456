package com.huawei.agconnect.config.a;

/**
 * A source of config values by key path.
 */
interface d {
    String a(String key, String defValue);
}
