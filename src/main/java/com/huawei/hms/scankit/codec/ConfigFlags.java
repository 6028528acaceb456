package com.huawei.hms.scankit.codec;

/**
 * Build label of the scanner for log tags.
 */
public class ConfigFlags {
    public static String getLabel() {
        return AppContext.getSdkVersion();
    }
}
