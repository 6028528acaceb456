package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.codec.MessageBuilder;

/**
 * Starts the StringBuilder of a log message.
 */
public class Oa {
    public static StringBuilder a(String start) {
        return MessageBuilder.begin(start);
    }
}
