package com.huawei.updatesdk.devicetype;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of device (phone, TV, watch, ...), with what the store is told about it.
 */
public abstract class DeviceType {
    public abstract String getName();

    public abstract int getTypeId();

    public abstract List<String> getFeatures();

    abstract String getManufacturer();

    abstract String getProduct();

    /** The name legacy store clients know the device by: its manufacturer. */
    public String getLegacyInfoName() {
        return getManufacturer();
    }

    /** The versions legacy store clients are matched by: the product, then the features. */
    public List<String> getLegacyInfoVersions() {
        List<String> versions = new ArrayList<>();
        String product = getProduct();
        if (!TextUtils.isEmpty(product)) {
            versions.add(product);
        }
        versions.addAll(getFeatures());
        return versions;
    }
}
