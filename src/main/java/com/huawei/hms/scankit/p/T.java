package com.huawei.hms.scankit.p;

/**
 * The scanner log under its name in this package.
 */
public class T extends com.huawei.hms.scankit.codec.T {
}
