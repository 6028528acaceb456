package com.meizu.cloud.pushsdk.common.reflect;

import java.lang.reflect.Method;

/** A class looked up by name; a missing class gives methods whose calls fail. */
public class ReflectClass {

    private final String className;

    private ReflectClass(String className) {
        this.className = className;
    }

    public static ReflectClass forName(String className) {
        return new ReflectClass(className);
    }

    public ReflectMethod getMethod(String name, Class<?>... paramTypes) {
        return new ReflectMethod(name, paramTypes);
    }

    /** A static method of the class. */
    public class ReflectMethod {
        private final String name;
        private final Class<?>[] paramTypes;

        ReflectMethod(String name, Class<?>[] paramTypes) {
            this.name = name;
            this.paramTypes = paramTypes;
        }

        @SuppressWarnings("unchecked")
        public <T> ReflectResult<T> invoke(Object... args) {
            ReflectResult<T> ref = new ReflectResult<T>();
            try {
                Method method = Class.forName(className).getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                ref.result = (T) method.invoke(null, args);
                ref.success = true;
            } catch (Exception e) {
                ref.success = false;
            }
            return ref;
        }
    }
}
