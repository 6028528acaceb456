/*
 * Carries a single integer count under command type 2011, writing and reading it through one key,
 * and reports through needsResponse that a reply is expected.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;

public final class CountMessage extends PushCommand {
  private int count = 0;

  public CountMessage() {
    super(2011);
  }

  @Override
  protected final void write(ClientCommand command) {
    command.putInt(StringDecryptor.decrypt("").intern(), this.count);
  }

  @Override
  public final boolean needsResponse() {
    return true;
  }

  public final int getCount() {
    return this.count;
  }

  @Override
  protected final void read(ClientCommand command) {
    // Passes 0 as the fallback, matching the field's initial value.
    this.count = command.getInt(StringDecryptor.decrypt("").intern(), 0);
  }

  @Override
  public final String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
