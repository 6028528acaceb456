/*
 * Reads a system property by invoking a one-String-argument method through reflection with the
 * given key; a failed call yields null, otherwise the returned value cast to String.
 */
package com.meizu.cloud.pushsdk.common;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.common.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.common.reflect.ReflectResult;

public class SystemProperties {

  public static String getSystemProperty(String key) {
    ReflectClass clazz = ReflectClass.forName(StringDecryptor.decrypt("").intern());
    Class<?>[] params = new Class[]{String.class};
    ReflectResult result = clazz.getMethod(StringDecryptor.decrypt("").intern(), params).invoke(new Object[]{key});
    return result.success ? (String) result.result : null;
  }
}
