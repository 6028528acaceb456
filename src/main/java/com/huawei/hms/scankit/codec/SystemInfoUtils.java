/*
 * Gathers app and device details for callers: a session id, system properties read through
 * reflective static calls, a build display value, the version name, a secure setting and one
 * manifest metadata value. Property reads pass through getPropertyWithFallback, getStringProperty,
 * invokeStaticByClassName and invokeStatic. Each layer turns a failure into null or the caller's
 * default, so no checked exception gets past invokeStaticByClassName. The only shared state is
 * SESSION.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SystemInfoUtils {
    /**
     * One tracker shared by every caller; getSessionId updates it with the current time before
     * reading the id.
     */
    private static final SessionTracker SESSION = new SessionTracker();

    /** The id of the current session: a new one after 30 idle minutes or on a new day. */
    public static String getSessionId() {
        SESSION.touch(System.currentTimeMillis());
        return SESSION.getId();
    }

    /**
     * Checked exception thrown by the argument checks in invokeStatic; invokeStaticByClassName
     * catches it and logs it.
     */
    private static class ReflectionException extends Exception {
        public ReflectionException(String message) {
            super(message);
        }
    }

    // Calls a static method reflectively; failures to invoke are logged and yield null.
    public static Object invokeStatic(Class cls, String methodName, Class[] paramTypes, Object[] args) throws ReflectionException {
        String tag = StringDecryptor._se_v1("").intern();
        // The arguments are checked before any lookup. A null class, args without paramTypes, or
        // paramTypes without args all throw instead of returning null. Both arrays null is
        // accepted, which suits a method that takes no arguments.
        if (cls == null) {
            throw new ReflectionException(StringDecryptor._se_v1("").intern());
        } else if (paramTypes == null) {
            if (args != null) {
                throw new ReflectionException(StringDecryptor._se_v1("").intern());
            }
        } else if (args == null) {
            throw new ReflectionException(StringDecryptor._se_v1("").intern());
        } else if (paramTypes.length != args.length) {
            StringBuilder message = StringBuilderUtils.newBuilder(StringDecryptor._se_v1("").intern());
            message.append(paramTypes.length);
            message.append(StringDecryptor._se_v1("").intern());
            message.append(args.length);
            throw new ReflectionException(message.toString());
        }
        try {
            // getMethod only finds public methods. invoke is given null as the receiver, so the
            // target has to be static.
            Method method = cls.getMethod(methodName, paramTypes);
            try {
                return method.invoke(null, args);
            } catch (IllegalAccessException e) {
                Logger2.error(tag, StringDecryptor._se_v1("").intern());
                return null;
            } catch (IllegalArgumentException e) {
                Logger2.error(tag, StringDecryptor._se_v1("").intern());
                return null;
            } catch (InvocationTargetException e) {
                Logger2.error(tag, StringDecryptor._se_v1("").intern());
                return null;
            }
        } catch (NoSuchMethodException e) {
            Logger2.error(tag, StringDecryptor._se_v1("").intern());
            return null;
        }
    }

    /**
     * Class.forName loads and initializes the class. A missing class and a failed argument check
     * both end as a logged error and null, so callers never handle a checked exception.
     */
    public static Object invokeStaticByClassName(String className, String methodName, Class[] paramTypes, Object[] args) {
        String tag = StringDecryptor._se_v1("").intern();
        String message;
        try {
            return invokeStatic(Class.forName(className), methodName, paramTypes, args);
        } catch (ClassNotFoundException e) {
            message = StringDecryptor._se_v1("").intern();
        } catch (ReflectionException e) {
            message = StringDecryptor._se_v1("").intern();
        }
        Logger2.error(tag, message);
        return null;
    }

    public static String getSystemProperty() {
        // Reads one fixed key with an empty default through the two-class fallback.
        return getPropertyWithFallback(StringDecryptor._se_v1("").intern(), "");
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    // Looks the key up through the first property class, then through the second one if nothing was found.
    public static String getPropertyWithFallback(String key, String defaultValue) {
        // TextUtils.isEmpty is also true for null, so a null or empty key returns the default
        // without any reflection.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = getStringProperty(StringDecryptor._se_v1("").intern(), key, defaultValue);
        // The second class is only tried when the first result is empty. Because the default is
        // passed to both calls, a non-empty default stops the fallback. For example, with default
        // "x" and a first class that fails, the result is "x" and the second class is never
        // consulted.
        return TextUtils.isEmpty(value)
                ? getStringProperty(StringDecryptor._se_v1("").intern(), key, defaultValue) : value;
    }

    public static String getStringProperty(String className, String key, String defaultValue) {
        Class[] paramTypes = new Class[]{String.class, String.class};
        Object[] args = new Object[]{key, defaultValue};
        // Calls a static method that takes two Strings (key, default) on the named class. A null
        // result, which also covers every logged failure, becomes defaultValue.
        Object result = invokeStaticByClassName(className, StringDecryptor._se_v1("").intern(), paramTypes, args);
        // A non-null result is cast to String, so a target that returns another type throws
        // ClassCastException.
        return result != null ? (String) result : defaultValue;
    }

    public static String getBuildDisplay() {
        String value = getStringProperty(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern(), "");
        // The property value is logged before it is checked, so an empty read is logged as well.
        String message = StringDecryptor._se_v1("").intern() + value;
        String tag = StringDecryptor._se_v1("").intern();
        Logger2.info(tag, message);
        if (TextUtils.isEmpty(value)) {
            // Falls back to Build.DISPLAY only when the reflective read gave null or an empty
            // string.
            value = Build.DISPLAY;
            Logger2.info(tag, StringDecryptor._se_v1("").intern() + value);
        }
        return value;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        if (context == null) {
            return versionName;
        }
        try {
            // Flags 0 ask only for the basic package info of the app's own package. If the package
            // is not found, the error is logged and "" is returned.
            return context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return versionName;
        }
    }

    public static String getAndroidId(Context context) {
        // A null context gives ""; otherwise the Settings.Secure lookup itself may still return
        // null.
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), StringDecryptor._se_v1("").intern());
    }

    public static String getMetaDataString(Context context) {
        // Any failed or rejected read returns this fixed starting value.
        String value = StringDecryptor._se_v1("").intern();
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it metaData is not filled in.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    Object obj = applicationInfo.metaData.get(StringDecryptor._se_v1("").intern());
                    if (obj != null) {
                        String text = obj.toString();
                        // values longer than 256 characters are ignored
                        if (text.length() > 256) {
                            return value;
                        }
                        value = text;
                    }
                    return value;
                }
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return value;
        }
    }
}
