package com.meizu.cloud.pushsdk.common;

import com.meizu.cloud.pushsdk.thread.NamedThreadFactoryBuilder;

/** The logger's name for {@link NamedThreadFactoryBuilder}. */
class NamedThreadFactory extends NamedThreadFactoryBuilder {

  NamedThreadFactory withName(String name) {
    setName(name);
    return this;
  }
}
