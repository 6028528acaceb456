package com.huawei.hms.scankit.codec;

/**
 * Starts the StringBuilder of a log message under the name some callers use.
 */
public class StringBuilderUtils extends MessageBuilder {
}
