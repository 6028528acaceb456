/*
 * Loads a class by name and calls one of its declared no-argument methods on a fresh instance,
 * using reflection. Each method makes all declared constructors accessible, instantiates with the
 * first one, invokes a declared method named by a StringDecryptor string and returns its result.
 * Any failure is written through GtcLogger.logToFile and a default is returned instead of
 * throwing. The two String-returning methods have the same shown body.
 */
package com.getui.gtc.reflect;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.log.GtcLogger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 描述: 反射调用类方法。
 */
public final class ReflectInvoker {

    /**
     * Returns null if the class or method is missing, the class declares no constructors, the
     * first constructor needs arguments, or the call throws.
     */
    public static String invokeStringMethod(String classFullName) {
        try {
            Class<?> clazz = Class.forName(classFullName);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            // Makes private constructors usable; reflection lists constructors in no particular
            // order, so "first" is whichever comes first in that array.
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = clazz.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            method.setAccessible(true);
            // A non-String result throws ClassCastException, which is caught and gives null.
            return (String) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            GtcLogger.logToFile(StringDecryptor.decrypt("").intern() + e.toString());
        }
        return null;
    }

    /**
     * Returns 0 on any failure, so a real result of 0 looks the same as a failure.
     */
    public static int invokeIntMethod(String classFullName) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName(classFullName);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = clazz.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            method.setAccessible(true);
            // A null result throws on unboxing and leaves result at 0.
            result = (int) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            GtcLogger.logToFile(StringDecryptor.decrypt("").intern() + e.toString());
        }
        return result;
    }

    public static String invokeStringMethodAlt(String classFullName) {
        try {
            Class<?> clazz = Class.forName(classFullName);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = clazz.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            method.setAccessible(true);
            return (String) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            GtcLogger.logToFile(StringDecryptor.decrypt("").intern() + e.toString());
        }
        return null;
    }
}
