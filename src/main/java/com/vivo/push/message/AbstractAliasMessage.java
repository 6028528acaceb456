/*
 * Adds an alias and a long value to the base title and type, writing and reading them after the
 * parent's fields so every subclass carries all four in its command.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public abstract class AbstractAliasMessage extends BaseMessage {
  private String alias;
  private long expireTime;

  public AbstractAliasMessage(int commandType) {
    super(commandType);
  }

  @Override
  protected void write(ClientCommand command) {
    super.write(command);
    command.putString(StringDecryptor.decrypt("").intern(), this.alias);
    command.putLong(StringDecryptor.decrypt("").intern(), this.expireTime);
  }

  @Override
  protected void read(ClientCommand command) {
    super.read(command);
    this.alias = command.getString(StringDecryptor.decrypt("").intern());
    // Passes -1 as the fallback; subclasses later copy this value into their items through
    // getExpireTime.
    this.expireTime = command.getLong(StringDecryptor.decrypt("").intern(), -1L);
  }

  public final long getMessageId() {
    return this.expireTime;
  }

  public final long getExpireTime() {
    return this.expireTime;
  }

  public final String getAlias() {
    return this.alias;
  }
}
