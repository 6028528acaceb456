/*
 * Supplies the fallback device profile, type id 0. It is used when no TV, wearable or
 * feature-based device is detected, or when another type cannot be created. Manufacturer and
 * product come from SystemInfo lookups, and the feature list has two entries.
 */
package com.huawei.updatesdk.devicetype;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.device.info.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultDeviceType extends DeviceType {

    @Override
    public String getName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    String getManufacturer() {
        return SystemInfo.invokeStringMethod(StringDecryptor._se_v1("").intern(), "");
    }

    @Override
    String getProduct() {
        return SystemInfo.invokeStringMethod(StringDecryptor._se_v1("").intern(), "");
    }

    @Override
    public List<String> getFeatures() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<String> arrayList = new ArrayList<String>();
        arrayList.add(StringDecryptor._se_v1("").intern());
        arrayList.add(StringDecryptor._se_v1("").intern());
        return arrayList;
    }


}
