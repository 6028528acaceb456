package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class x extends u {

  public x() {
    super(null);
  }

  @Override
  public int h() {
    int requestStatus = ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("").intern());
    return requestStatus;
  }

  @Override
  public int i() {
    int requestStatus = ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("")
        .intern());
    return requestStatus;
  }

  @Override
  public int j() {
    int requestStatus = ResourceLoaderUtil.getStringId(StringDecryptor.decrypt("")
        .intern());
    return requestStatus;
  }
}
