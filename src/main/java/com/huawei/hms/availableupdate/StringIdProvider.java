package com.huawei.hms.availableupdate;

/**
 * Gives the id of one string of the update flow; the argument fills its placeholder.
 */
public abstract class StringIdProvider {
    public final Object argument;

    public StringIdProvider(Object argument) {
        this.argument = argument;
    }

    public abstract int getStringId();
}
