/*
 * Command type 7 holding a payload string, an integer code and an enabled flag after the base
 * title and type; callers fill them through the setters before write, and read restores them in
 * the same order.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public final class SettingsMessage extends BaseMessage {
  /**
   * Code starts at 0 and read passes 0 as its fallback, matching that initial value; enabled
   * starts false.
   */
  private int code = 0;
  private boolean enabled = false;
  private String payload;

  public SettingsMessage() {
    super(7);
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final void setPayload(String payload) {
    this.payload = payload;
  }

  @Override
  protected final void write(ClientCommand command) {
    super.write(command);
    command.putString(StringDecryptor.decrypt("").intern(), this.payload);
    command.putInt(StringDecryptor.decrypt("").intern(), this.code);
    command.putBoolean(StringDecryptor.decrypt("").intern(),
        this.enabled);
  }

  public final String getPayload() {
    return this.payload;
  }

  @Override
  protected final void read(ClientCommand command) {
    super.read(command);
    this.payload = command.getString(StringDecryptor.decrypt("").intern());
    this.code = command.getInt(StringDecryptor.decrypt("").intern(),
        0);
    // Unlike the integer reads, getBoolean is called without a fallback argument.
    this.enabled = command.getBoolean(StringDecryptor.decrypt("").intern());
  }

  public final int getCode() {
    return this.code;
  }

  public final boolean getEnabled() {
    return this.enabled;
  }

  @Override
  public final String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
