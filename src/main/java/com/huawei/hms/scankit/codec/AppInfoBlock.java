package com.huawei.hms.scankit.codec;

/**
 * The header of an upload, sent in clear.
 */
public interface AppInfoBlock extends JsonConvertible {
}
