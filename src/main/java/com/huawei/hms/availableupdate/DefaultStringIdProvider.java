/*
 * Supplies one fixed string resource id, looked up by name through ResourceLoaderUtil on every
 * getStringId call, and passes null to the base constructor.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class DefaultStringIdProvider extends StringIdProvider {
    public DefaultStringIdProvider() {
        super(null);
    }

    @Override
    public int getStringId() {
        return ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
    }
}
