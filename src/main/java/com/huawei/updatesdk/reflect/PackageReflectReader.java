/*
 * Reads package signing data by reflection. invokeLoader loads a class by name, creates it through
 * its no-argument constructor and calls a declared (File, int) method with 0. read then pulls two
 * declared fields from the returned object and keeps each only if it is an ArrayMap or ArraySet
 * respectively. Each reflection failure is logged through ErrorLogger and turned into null, so
 * callers always get a ReadResult whose fields may still be null.
 */
package com.huawei.updatesdk.reflect;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.log.ErrorLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class PackageReflectReader {

    /**
     * Never returns null. If loading fails, or a field is missing or has another type, the
     * matching ReadResult field keeps its null default.
     */
    static ReadResult read(File packageXmlFile) {
        ReadResult result = new ReadResult();
        Object target = invokeLoader(packageXmlFile);
        if (target != null) {
            Object packageSignatures = getFieldValue(target, StringDecryptor._se_v1("").intern());
            // instanceof is false for null, so a null field value also leaves the default in
            // place.
            if (packageSignatures instanceof ArrayMap) {
                // Only the ArrayMap type is checked at runtime; the key and element types are
                // assumed by this unchecked cast.
                result.packageSignatures = (ArrayMap<String, ArraySet<PublicKey>>) packageSignatures;
            }

            Object packageNames = getFieldValue(target, StringDecryptor._se_v1("").intern());
            if (packageNames instanceof ArraySet) {
                result.packageNames = (ArraySet<String>) packageNames;
            }
        }

        return result;
    }

    /**
     * The field is resolved on the class named by className, not on obj.getClass(), then read from
     * obj without setAccessible, so a non-public field ends in IllegalAccessException and a null
     * return.
     */
    private static Object getFieldValue(Object obj, String fieldName) {

        String tag = StringDecryptor._se_v1("").intern();
        String className = StringDecryptor._se_v1("").intern();
        String errorMessage;

        try {
            Class<?> targetClass = Class.forName(className);
            Field field = targetClass.getDeclaredField(fieldName);
            return field.get(obj);
        } catch (ClassNotFoundException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (NoSuchFieldException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (IllegalAccessException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (NoSuchFieldError e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        }

        // Reached only after a caught failure, since the success path returns inside the try
        // block.
        ErrorLogger.log(tag, errorMessage);
        return null;
    }

    // Looks up the loader method first, then calls it on a fresh instance of the class
    private static Object invokeLoader(File packageXmlFile) {
        String tag = StringDecryptor._se_v1("").intern();
        String className = StringDecryptor._se_v1("").intern();
        String errorMessage;

        try {
            Class<?> targetClass = Class.forName(className);
            String methodName = StringDecryptor._se_v1("").intern();

            // getDeclaredMethod finds only a method declared on that class itself with exactly
            // (File, int) parameters, not an inherited one.
            Method method = targetClass.getDeclaredMethod(methodName, File.class, int.class);
            // newInstance needs an accessible no-argument constructor. An exception thrown inside
            // the invoked method arrives wrapped as InvocationTargetException.
            return method.invoke(targetClass.newInstance(), packageXmlFile, 0);
        } catch (ClassNotFoundException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (NoSuchMethodException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (InstantiationException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (IllegalAccessException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (InvocationTargetException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (Exception e) {
            errorMessage = StringDecryptor._se_v1("").intern() + e.getMessage();
        }

        ErrorLogger.log(tag, errorMessage);
        return null;
    }

    /**
     * Holder for read's output; both fields start null and are set only after a successful,
     * type-checked read.
     */
    static class ReadResult {
        ArrayMap<String, ArraySet<PublicKey>> packageSignatures = null;

        ArraySet<String> packageNames = null;
    }
}
