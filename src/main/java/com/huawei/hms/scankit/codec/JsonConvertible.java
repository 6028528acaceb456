package com.huawei.hms.scankit.codec;

/**
 * A record that turns into JSON.
 */
public interface JsonConvertible extends ReportRequest {
}
