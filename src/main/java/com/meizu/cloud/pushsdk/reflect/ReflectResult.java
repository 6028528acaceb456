package com.meizu.cloud.pushsdk.reflect;

/** Outcome of a reflective call: {@code success} is false when the class, member or call failed. */
public class ReflectResult<T> {
    public boolean success;
    public T value;
}
