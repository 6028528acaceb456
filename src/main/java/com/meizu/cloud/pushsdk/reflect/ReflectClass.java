/*
 * Names a class and loads it only when first needed. getTargetClass calls Class.forName on first
 * use and caches the result. A ClassNotFoundException leaves the cache empty, so a later call
 * tries again. method and constructor pass this object on without loading the class.
 */
package com.meizu.cloud.pushsdk.reflect;

/** A class by name, from which its methods and constructors are reached. */
public class ReflectClass {

    private final String className;
    private Class<?> targetClass;

    private ReflectClass(String className) {
        this.className = className;
    }

    public static ReflectClass forName(String className) {
        return new ReflectClass(className);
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
