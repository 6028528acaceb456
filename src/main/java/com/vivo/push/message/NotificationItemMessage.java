/*
 * Command type 4 carrying a notification item as JSON on top of the alias fields. The JSON string
 * is cached in a field both when writing and when reading, and the parsed item receives the
 * inherited long value as its message id.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationConverter;

public final class NotificationItemMessage extends AbstractAliasMessage {
  protected InsideNotificationItem item;
  private String json;

  public NotificationItemMessage() {
    super(4);
  }

  @Override
  protected final void write(ClientCommand command) {
    super.write(command);
    this.json = NotificationConverter.toJson(this.item);
    command.putString(StringDecryptor.decrypt("").intern(), this.json);
  }

  public final InsideNotificationItem getItem() {
    return this.item;
  }

  @Override
  protected final void read(ClientCommand command) {
    super.read(command);
    this.json = command.getString(StringDecryptor.decrypt("").intern());
    if (!TextUtils.isEmpty(this.json)) {
      this.item = NotificationConverter.fromJson(this.json);
      if (this.item != null) {
        this.item.setMsgId(getExpireTime());
      }
    }
  }

  public final String getJson() {
    // Prefers the cached JSON; when none is cached, converts the item on demand without storing
    // the result, and returns null if there is no item either.
    if (TextUtils.isEmpty(this.json)) {
      if (this.item == null) {
        return null;
      }
      return NotificationConverter.toJson(this.item);
    }
    return this.json;
  }

  @Override
  public final String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
