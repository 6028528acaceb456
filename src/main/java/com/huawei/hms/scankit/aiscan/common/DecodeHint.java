package com.huawei.hms.scankit.aiscan.common;

/**
 * A key of the hint map handed to the readers.
 */
public class DecodeHint {
}
