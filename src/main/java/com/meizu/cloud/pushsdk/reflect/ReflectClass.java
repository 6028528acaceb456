package com.meizu.cloud.pushsdk.reflect;

/** A class by name or by type, from which its methods and constructors are reached. */
public class ReflectClass {

    private final String className;
    private Class<?> targetClass;

    private ReflectClass(String className, Class<?> targetClass) {
        this.className = className;
        this.targetClass = targetClass;
    }

    public static ReflectClass forName(String className) {
        return new ReflectClass(className, null);
    }

    public static ReflectClass of(Class<?> clazz) {
        return new ReflectClass(clazz.getName(), clazz);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }

    public MethodInvoker method(String methodName, Class<?>... paramTypes) {
        return new MethodInvoker(this, methodName, paramTypes);
    }

    public ReflectConstructor constructor(Class<?>... paramTypes) {
        return new ReflectConstructor(this, paramTypes);
    }
}
