package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class w extends PromptDialog {

  public w() {
    super(null);
  }

  @Override
  public int getMessageId() {
    int requestStatus = ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("").intern());
    return requestStatus;
  }

  @Override
  public int getPositiveButtonId() {
    int requestStatus = ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("")
        .intern());
    return requestStatus;
  }

  @Override
  public int getNegativeButtonId() {
    int requestStatus = ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("")
        .intern());
    return requestStatus;
  }
}
