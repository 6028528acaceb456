/*
 * Creates an instance of the ReflectClass target through the constructor with exactly the stored
 * parameter types, non-public constructors included. The new object and a success flag come back
 * in a ReflectResult, and any failure is logged and leaves success false.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ReflectConstructor {

    private final ReflectClass classRef;
    private final Class<?>[] paramTypes;

    ReflectConstructor(ReflectClass classRef, Class<?>... paramTypes) {
        this.classRef = classRef;
        this.paramTypes = paramTypes;
    }

    public <T> ReflectResult<T> newInstance(Object... args) {
        ReflectResult<T> ref = new ReflectResult<>();
        try {
            Class<?> clazz = classRef.getTargetClass();
            // getDeclaredConstructor needs an exact type match, with no boxing or wildcard
            // handling as MethodInvoker has.
            Constructor<?> constructor = clazz.getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            //noinspection unchecked
            ref.value = (T) constructor.newInstance(args);
            ref.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
        }
        return ref;
    }
}
