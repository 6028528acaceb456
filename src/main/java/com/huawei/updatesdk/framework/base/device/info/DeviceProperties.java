/*
 * Exposes the device manufacturer and product name as read from android.os.Build; these do not
 * change while the process runs.
 */
package com.huawei.updatesdk.framework.base.device.info;

import android.os.Build;

/**
 * The device's build facts.
 */
public final class DeviceProperties {
    private DeviceProperties() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }
}
