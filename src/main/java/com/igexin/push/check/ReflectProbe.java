/*
 * Loads classes by encoded names at runtime and calls boolean methods on them through reflection,
 * logging each result with android.util.Log. invokeStaticCheck first tries a static method that
 * takes a Context. If that fails, it constructs the class with the Context and calls a no-argument
 * method, but still returns false. checkPluginEnabled builds a class name as prefix + input +
 * suffix, constructs it with the Context, writes the Context into a declared field and returns its
 * no-argument boolean method.
 */
package com.igexin.push.check;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectProbe {

    private static final String EMPTY_STRING = "";

    public static boolean invokeStaticCheck(Context context) {
        String log = StringDecryptor._se_v1("").intern();
        String className = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        try {
            Method check = Class.forName(className).getDeclaredMethod(StringDecryptor._se_v1("").intern(), Context.class);
            // setAccessible lets a private static method be called. invoke with a null receiver
            // works only because the target method is static.
            check.setAccessible(true);

            boolean result = (boolean) check.invoke(null, context);


            Log.i(tag, log + result);

            return result;


        } catch (Exception ee) {
            // Falls back to an instance method; its result is only logged
            try {


                // Here the class is loaded again and needs a public constructor taking a Context.
                // The unboxing cast throws if the method returns null or a non-Boolean, and the
                // outer catch swallows that.
                Class<?> reflectTarget = Class.forName(className);


                Object instance = reflectTarget.getConstructor(Context.class).newInstance(context);
                Method method = reflectTarget.getDeclaredMethod(StringDecryptor._se_v1("").intern());

                method.setAccessible(true);
                Object wrappedResult = method.invoke(instance);
                boolean resultObj = (boolean) wrappedResult;

                Log.i(tag, log + resultObj);
            } catch (Exception ex) {
            }
            return false;
        }
    }

    /**
     * Returns false on any failure: missing class, missing constructor, missing field or method,
     * or a non-boolean result. A null input becomes the text "null", both in the log tag and in
     * the class name.
     */
    public static boolean checkPluginEnabled(Context context, String input) {
        String appName = String.valueOf(input);
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecryptor._se_v1("").intern());
        builder.append(appName);
        String log = builder.toString();
        boolean isEnabled = false;

        try {


            String prefix = StringDecryptor._se_v1("");
            String suffix = StringDecryptor._se_v1("");

            StringBuilder fullNameBuilder = new StringBuilder(prefix.intern());
            fullNameBuilder.append(input).append(suffix.intern());


            String className = fullNameBuilder.toString();
            Class<?> pluginClass = Class.forName(className);


            Object pluginInstance = pluginClass.getConstructor(Context.class).newInstance(context);
            Field field = pluginClass.getDeclaredField(StringDecryptor._se_v1("").intern());
            // The field's original accessibility is saved and restored after the write, so only
            // this one set call runs with access widened.
            boolean accessible = field.isAccessible();
            field.setAccessible(true);

            field.set(pluginInstance, context);
            field.setAccessible(accessible);

            Method method = pluginClass.getDeclaredMethod(StringDecryptor._se_v1("").intern());
            // The method runs after the Context field is set. This order matters if the method
            // reads that field.
            isEnabled = (boolean) method.invoke(pluginInstance);

            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(StringDecryptor._se_v1("").intern());
            logBuilder.append(input).append(StringDecryptor._se_v1("").intern());
            logBuilder.append(isEnabled);
            String finalLog = logBuilder.toString();


            android.util.Log.i(log, finalLog);


        } catch (Throwable ttt) {
        }
        return isEnabled;
    }
}
