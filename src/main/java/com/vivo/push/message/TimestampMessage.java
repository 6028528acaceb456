/*
 * Command type 20 adding a timestamp and a sequence number to the alias fields, with -1 marking a
 * timestamp that has not been set.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public final class TimestampMessage extends AbstractAliasMessage {
  private int sequence;
  private long timestamp = -1L;

  public TimestampMessage() {
    super(20);
  }

  @Override
  protected final void write(ClientCommand command) {
    super.write(command);
    command.putLong(StringDecryptor.decrypt("").intern(), this.timestamp);
    command.putInt(StringDecryptor.decrypt("").intern(), this.sequence);
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  @Override
  protected final void read(ClientCommand command) {
    super.read(command);
    // Uses the current timestamp, -1 on a fresh instance, as the fallback.
    this.timestamp = command.getLong(StringDecryptor.decrypt("").intern(), this.timestamp);
    this.sequence = command.getInt(StringDecryptor.decrypt("").intern(), 0);
  }

  public final String getTimestampString() {
    // Returns the number as decimal text, e.g. 1500 gives "1500", and null for the -1 marker so
    // callers can tell an unset timestamp apart.
    if (this.timestamp != -1L) {
      return String.valueOf(this.timestamp);
    }
    return null;
  }

  @Override
  public final String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
