/*
 * Command type 3 carrying an UnvarnishedMessage as JSON after the alias fields; read rebuilds the
 * message from that JSON and stamps it with the inherited long value as its message id.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.model.UnvarnishedMessage;

public final class TransparentMessage extends AbstractAliasMessage {
  protected UnvarnishedMessage message;

  public TransparentMessage() {
    super(3);
  }

  @Override
  protected final void write(ClientCommand command) {
    super.write(command);
    // Requires message to be set, since it is dereferenced here without the null check that
    // getMessageJson makes.
    String json = this.message.unpackToJson();
    command.putString(StringDecryptor.decrypt("").intern(), json);
  }

  public final String getMessageJson() {
    if (this.message == null) {
      return null;
    }
    return this.message.unpackToJson();
  }

  @Override
  protected final void read(ClientCommand command) {
    super.read(command);
    String json = command.getString(StringDecryptor.decrypt("").intern());
    // An empty or missing string leaves message unchanged.
    if (!TextUtils.isEmpty(json)) {
      this.message = new UnvarnishedMessage(json);
      this.message.setMsgId(getExpireTime());
    }
  }

  public final UnvarnishedMessage getMessage() {
    return this.message;
  }

  @Override
  public final String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
