package com.huawei.hms.scankit.codec;

/**
 * A value for one field of {@link EventRecord}.
 */
public class EventInfo {
    private final EventKind kind;
    private final String value;

    public EventInfo(EventKind kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    public EventKind getKind() {
        return kind;
    }

    public String getValue() {
        return value;
    }
}
