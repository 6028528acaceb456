package com.huawei.hms.scankit.codec;

/**
 * Which field of {@link EventRecord} an {@link EventInfo} fills.
 */
public enum EventKind {
    LOCATION, SUMMARY, ORGANIZER
}
