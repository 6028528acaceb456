/*
 * Supplies a string resource id to the StringIdProvider base by looking up a resource name through
 * ResourceLoaderUtil.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class StringIdProviderA extends StringIdProvider {
    public StringIdProviderA() {
        super(null);
    }

    @Override
    public int getStringId() {
        return ResourceLoaderUtil.getStringId(H44104b5d._se_v1("").intern());
    }
}
