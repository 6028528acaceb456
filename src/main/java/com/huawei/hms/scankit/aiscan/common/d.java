package com.huawei.hms.scankit.aiscan.common;

/**
 * The decode hint key under the name the QR segment decoder uses.
 */
public final class d extends DecodeHint {
}
