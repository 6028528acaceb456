package com.huawei.hms.scankit;

/**
 * The detail holder under the name some parsers use.
 */
public final class F extends ContactDetailHolder {
    public F(Object detail) {
        super(detail);
    }
}
