/*
 * Command type 6 carrying only the title and type inherited from the base message; its write and
 * read delegate to the parent without adding fields.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public final class EmptyMessage extends BaseMessage {
  public EmptyMessage() {
    super(6);
  }

  @Override
  protected final void write(ClientCommand command) {
    super.write(command);
  }

  @Override
  protected final void read(ClientCommand command) {
    super.read(command);
  }

  @Override
  public final String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
