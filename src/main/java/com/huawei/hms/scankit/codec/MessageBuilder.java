package com.huawei.hms.scankit.codec;

/**
 * Starts the StringBuilder of a log message.
 */
public class MessageBuilder {
    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return begin(start);
    }
}
