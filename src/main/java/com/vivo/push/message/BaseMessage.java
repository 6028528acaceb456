/*
 * Holds the title and type shared by the alias, list, settings and empty messages, and defines the
 * write and read pair that each shown subclass calls first through super, so these two fields come
 * before the subclass's own.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;

public class BaseMessage extends PushCommand {
  private String title = null;
  private int type = 0;

  public BaseMessage(int commandType) {
    super(commandType);
  }

  @Override
  protected void write(ClientCommand command) {
    command.putString(StringDecryptor.decrypt("").intern(), this.title);
    command.putInt(StringDecryptor.decrypt("").intern(), this.type);
  }

  @Override
  protected void read(ClientCommand command) {
    this.title = command.getString(StringDecryptor.decrypt("").intern());
    // Passes the current type, 0 unless already set, as the fallback for getInt.
    this.type = command.getInt(StringDecryptor.decrypt("").intern(), this.type);
  }

  public final String getTitle() {
    return this.title;
  }

  public final int getType() {
    return this.type;
  }

  @Override
  public String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
