/*
 * Finds and calls a method on the class resolved by ReflectClass, and caches each Method it finds
 * in a static map shared by every instance. invoke first tries an exact getMethod lookup with the
 * given parameter types. If that fails, it scans public and then declared methods with a looser
 * match that boxes primitives and treats Placeholder as a wildcard. Any failure is logged and
 * reported through a ReflectResult whose success flag stays false, never thrown.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    /**
     * Keys are built by buildCacheKey from the class name, method name and parameter type names.
     */
    private static final HashMap<String, Method> METHOD_CACHE = new HashMap<String, Method>();
    /**
     * This field is not final because invoke replaces it with the runtime classes of the arguments
     * when the counts differ.
     */
    private Class<?>[] paramTypes;
    private final ReflectClass classRef;
    private final String methodName;

    MethodInvoker(ReflectClass classRef, String methodName, Class<?>... paramTypes) {
        this.classRef = classRef;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    // 基本类型转换为对应的包装类型
    private Class<?> toBoxed(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        // Boxing both sides lets isAssignableFrom accept an Integer argument for an int parameter,
        // since int.class.isAssignableFrom(Integer.class) is false.
        if (clazz.isPrimitive()) {
            if (Boolean.TYPE == clazz) {
                return Boolean.class;
            } else if (Integer.TYPE == clazz) {
                return Integer.class;
            } else if (Long.TYPE == clazz) {
                return Long.class;
            } else if (Short.TYPE == clazz) {
                return Short.class;
            } else if (Byte.TYPE == clazz) {
                return Byte.class;
            } else if (Double.TYPE == clazz) {
                return Double.class;
            } else if (Float.TYPE == clazz) {
                return Float.class;
            } else if (Character.TYPE == clazz) {
                return Character.class;
            } else if (Void.TYPE == clazz) {
                return Void.class;
            }
        }
        return clazz;
    }

    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        // getMethods covers public methods, inherited ones included, while getDeclaredMethods adds
        // the non-public methods of this class only. The first match wins, so with overloads the
        // iteration order decides which method is used.
        Class<?> clazz = classRef.getTargetClass();
        Method[] allMethods = clazz.getMethods();
        for (Method method : allMethods) {
            if (matches(method, methodName, paramTypes)) {
                return method;
            }
        }
        //公有方法中未找到时,再查找类中声明的方法(包括私有方法)
        Method[] declaredMethods = clazz.getDeclaredMethods();
        for (Method declaredMethod : declaredMethods) {
            if (matches(declaredMethod, methodName, paramTypes)) {
                return declaredMethod;
            }
        }
        throw new NoSuchMethodException(StringDecryptor._se_v1("").intern() + methodName + StringDecryptor._se_v1("").intern() + Arrays.toString(paramTypes)
                + StringDecryptor._se_v1("").intern() + clazz);
    }

    //类型匹配检测
    private boolean matches(Method method, String methodName, Class<?>[] paramTypes) {
        return method.getName().equals(methodName) && isCompatible(method.getParameterTypes(), paramTypes);
    }

    //参数类型匹配,Placeholder 匹配任意类型
    private boolean isCompatible(Class<?>[] methodTypes, Class<?>[] paramTypes) {
        // The counts must be equal; no varargs expansion is attempted.
        if (methodTypes.length != paramTypes.length) {
            return false;
        }
        for (int i = 0; i < paramTypes.length; i++) {
            // Placeholder turns off the type check for that position.
            if (paramTypes[i] == Placeholder.class) {
                continue;
            }
            // No widening is applied. For example, a long parameter against an Integer argument
            // gives Long.isAssignableFrom(Integer), which is false, while Long against Long
            // passes.
            if (!toBoxed(methodTypes[i]).isAssignableFrom(toBoxed(paramTypes[i]))) {
                return false;
            }
        }
        return true;
    }

    //创建key
    private String buildCacheKey() throws ClassNotFoundException {
        // The parts are joined without separators. For example, class a.B, method m and types int
        // and String give "a.Bmintjava.lang.String".
        StringBuilder builder = new StringBuilder(classRef.getTargetClass().getName());
        builder.append(methodName);
        for (Class<?> type : paramTypes) {
            builder.append(type.getName());
        }
        return builder.toString();
    }


    /**
     * receiver is the object the method is called on. The call's return value is stored in the
     * result only when the lookup and the call both succeed.
     */
    public <T> ReflectResult<T> invoke(Object receiver, Object... args) {
        ReflectResult<T> ref = new ReflectResult<T>();
        try {
            String key = buildCacheKey();
            //查询缓存
            Method method = METHOD_CACHE.get(key);
            if (method == null) {
                //未命中缓存
                if (paramTypes.length == args.length) {
                    //优先普通查找
                    try {
                        method = classRef.getTargetClass().getMethod(methodName, paramTypes);
                    } catch (NoSuchMethodException e) {
                        method = findMethod();
                    }
                } else {
                    //使用匹配查找,容错式查找
                    if (args.length > 0) {
                        // When the counts differ, the argument types are taken from the runtime
                        // classes. A null argument makes getClass throw, and that exception ends
                        // in the catch below as a failed result.
                        paramTypes = new Class[args.length];
                        for (int i = 0; i < args.length; i++) {
                            paramTypes[i] = args[i].getClass();
                        }
                    }
                    method = findMethod();
                }
                //缓存方法
                METHOD_CACHE.put(key, method);
            }
            // Needed for non-public methods returned by getDeclaredMethods.
            method.setAccessible(true);
            //noinspection unchecked
            ref.value = (T) method.invoke(receiver, args);
            ref.success = true;
        } catch (Exception e) {
            DebugLogger.d(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
        return ref;
    }

    public <T> ReflectResult<T> invokeStatic(Object... args) {
        try {
            // The Class object is passed as the receiver. Method.invoke ignores the receiver for
            // static methods.
            return invoke(classRef.getTargetClass(), args);
        } catch (ClassNotFoundException e) {
            //ignored
        }
        return new ReflectResult<T>();
    }

    /**
     * Serves only as the wildcard marker checked in isCompatible.
     */
    private class Placeholder {
    }
}
