/*
 * Wraps a notification item for command type 5 together with a request id, a message id, an extra
 * string and a raw byte array. On write NotificationConverter turns the item into a JSON string;
 * on read the JSON is parsed back and the message id is pushed into the item, so the item and the
 * message agree on it.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationConverter;

public final class InsideNotificationMessage extends PushCommand {
  private byte[] data;
  private String extra;
  private InsideNotificationItem item;
  private long msgId;
  private String requestId;

  public InsideNotificationMessage() {
    super(5);
  }

  /**
   * Builds an outgoing message; extra and data are left null by this constructor.
   */
  public InsideNotificationMessage(String requestId, long msgId, InsideNotificationItem item) {
    super(5);
    this.requestId = requestId;
    this.msgId = msgId;
    this.item = item;
  }

  @Override
  protected final void write(ClientCommand command) {
    command.putString(StringDecryptor.decrypt("").intern(), this.requestId);
    command.putLong(StringDecryptor.decrypt("").intern(), this.msgId);
    // The item is stored as JSON text rather than as an object.
    String json = NotificationConverter.toJson(this.item);
    command.putString(StringDecryptor.decrypt("").intern(), json);
    command.putString(StringDecryptor.decrypt("").intern(), this.extra);
    command.putByteArray(StringDecryptor.decrypt("").intern(), this.data);
  }

  public final String getRequestId() {
    return this.requestId;
  }

  @Override
  protected final void read(ClientCommand command) {
    this.requestId = command.getString(StringDecryptor.decrypt("").intern());
    this.msgId = command.getLong(StringDecryptor.decrypt("").intern(), -1L);
    this.extra = command.getString(StringDecryptor.decrypt("").intern());
    this.data = command.getByteArray(StringDecryptor.decrypt("").intern());
    String json = command.getString(StringDecryptor.decrypt("").intern());
    if (!TextUtils.isEmpty(json)) {
      this.item = NotificationConverter.fromJson(json);
    }
    // The id is copied only when an item exists; empty JSON leaves any item already held
    // untouched.
    if (this.item != null) {
      this.item.setMsgId(this.msgId);
    }
  }

  public final long getMsgId() {
    return this.msgId;
  }

  public final InsideNotificationItem getItem() {
    return this.item;
  }

  @Override
  public final String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
