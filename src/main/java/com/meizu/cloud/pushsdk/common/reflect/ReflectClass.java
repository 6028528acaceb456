package com.meizu.cloud.pushsdk.common.reflect;

import com.meizu.cloud.pushsdk.reflect.MethodInvoker;

/**
 * A class looked up by name; a missing class gives methods whose calls fail. The calls go through
 * {@link com.meizu.cloud.pushsdk.reflect.MethodInvoker}.
 */
public class ReflectClass {

    private final com.meizu.cloud.pushsdk.reflect.ReflectClass target;

    private ReflectClass(String className) {
        this.target = com.meizu.cloud.pushsdk.reflect.ReflectClass.forName(className);
    }

    public static ReflectClass forName(String className) {
        return new ReflectClass(className);
    }

    public ReflectMethod getMethod(String name, Class<?>... paramTypes) {
        return new ReflectMethod(target.method(name, paramTypes));
    }

    /** A static method of the class. */
    public static class ReflectMethod {
        private final MethodInvoker invoker;

        ReflectMethod(MethodInvoker invoker) {
            this.invoker = invoker;
        }

        public <T> ReflectResult<T> invoke(Object... args) {
            com.meizu.cloud.pushsdk.reflect.ReflectResult<T> called = invoker.invokeStatic(args);
            ReflectResult<T> ref = new ReflectResult<T>();
            ref.success = called.success;
            ref.result = called.value;
            return ref;
        }
    }
}
