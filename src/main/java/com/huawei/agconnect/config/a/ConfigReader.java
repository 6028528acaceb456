package com.huawei.agconnect.config.a;

/**
 * A source of config values by key path.
 */
interface ConfigReader {
    String getString(String key, String defValue);
}
