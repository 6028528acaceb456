/*
 * Provides the three text ids a PromptDialog needs (message, positive button, negative button),
 * each looked up by string resource name on demand; the no-argument constructor hands null to the
 * superclass.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class x extends PromptDialog {

  public x() {
    super(null);
  }

  @Override
  public int getMessageId() {
    return ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("").intern());
  }

  @Override
  public int getPositiveButtonId() {
    return ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("")
        .intern());
  }

  @Override
  public int getNegativeButtonId() {
    return ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("")
        .intern());
  }
}
