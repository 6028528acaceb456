/*
 * Calls two no-argument methods by reflection on classes named by fixed strings and returns each
 * outcome as a ReflectResult<Boolean>, without unwrapping, so callers read its success flag and
 * value.
 */
package com.meizu.cloud.pushsdk.common;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.common.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.common.reflect.ReflectResult;

public class ReflectionHelper {

  public static ReflectResult<Boolean> isPushEnabled()  {
    ReflectClass clazz = ReflectClass.forName(StringDecryptor.decrypt("").intern());
    Class<?>[] params = new Class[]{};
    return clazz.getMethod(StringDecryptor.decrypt("").intern(), params).invoke();
  }

  public static ReflectResult<Boolean> isPushAllowed()  {
    ReflectClass clazz = ReflectClass.forName(StringDecryptor.decrypt("").intern());
    Class<?>[] params = new Class[]{};
    return clazz.getMethod(StringDecryptor.decrypt("").intern(), params).invoke();
  }
}
