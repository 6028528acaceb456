package com.meizu.cloud.pushsdk.common.reflect;

/** Outcome of a reflective call: {@code success} is false when the class, method or call failed. */
public class ReflectResult<T> {
    public boolean success;
    public T result;
}
