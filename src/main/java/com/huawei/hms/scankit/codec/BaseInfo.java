package com.huawei.hms.scankit.codec;

/**
 * The device part of an upload.
 */
public interface BaseInfo extends JsonConvertible {
}
