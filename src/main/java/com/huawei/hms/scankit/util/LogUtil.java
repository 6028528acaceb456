package com.huawei.hms.scankit.util;

import com.huawei.hms.scankit.codec.Logger2;

/**
 * {@link Logger2} under the name some scanner files use.
 */
public class LogUtil extends Logger2 {
}
