/*
 * Returns the default value whenever the class or method cannot be found or called, or the getter
 * returns no String.
 */
package com.huawei.hms.framework.common;

import java.lang.reflect.Method;

/**
 * Reads a system property through the static getter a platform class offers (found by reflection).
 */
public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    public static String getProperty(String methodName, String key, String className, String defaultValue) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, String.class, String.class);
            // The method is static, so invoke takes null as the receiver; the key and the default
            // are passed in that order.
            Object value = method.invoke(null, key, defaultValue);
            return value instanceof String ? (String) value : defaultValue;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Only the exception's class name is logged.
            Logger.w("SystemPropUtils", "getProperty failed: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }
}
