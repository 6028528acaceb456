/*
 * Holds a non-null fallback delegate and returns the primary one instead whenever it is set.
 */
package com.meizu.cloud.pushsdk.common;

import apkmanager.stringen.v1.StringDecryptor;

public class DelegateHolder<T> {

  private T primary;
  private T fallback;

  protected DelegateHolder(T delegate) {
    if (delegate == null) {
      throw new RuntimeException(StringDecryptor.decrypt("").intern());
    }
    fallback = delegate;
  }

  protected T getDelegate() {
    return primary != null ? primary : fallback;
  }
}
