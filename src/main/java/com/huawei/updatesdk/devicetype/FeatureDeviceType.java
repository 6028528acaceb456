/*
 * Describes the feature-based device type, id 3. It is selected when the package manager reports a
 * particular system feature on API 23 or later. Manufacturer and product come straight from
 * DeviceProperties, and the feature list holds one entry.
 */
package com.huawei.updatesdk.devicetype;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.framework.base.device.info.DeviceProperties;

import java.util.ArrayList;
import java.util.List;

public class FeatureDeviceType extends DeviceType {

    @Override
    public String getName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    @Override
    String getManufacturer() {
        return DeviceProperties.getManufacturer();
    }

    @Override
    String getProduct() {
        return DeviceProperties.getProduct();
    }

    @Override
    public List<String> getFeatures() {
        List<String> arrayList = new ArrayList<String>();
        arrayList.add(StringDecryptor._se_v1("").intern());
        return arrayList;
    }

}
