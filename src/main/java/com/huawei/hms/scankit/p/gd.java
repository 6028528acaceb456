package com.huawei.hms.scankit.p;

/**
 * The result parser base in this package.
 */
public abstract class gd extends com.huawei.hms.scankit.codec.gd {
}
