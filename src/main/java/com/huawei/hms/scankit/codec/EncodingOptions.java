package com.huawei.hms.scankit.codec;

/**
 * Which Data Matrix symbol shapes may be chosen.
 */
public enum EncodingOptions {
    DEFAULT, FORCE_SQUARE, FORCE_RECTANGLE
}
