/*
 * Adds two string lists, ids and tags, to the base title and type, writing and reading them after
 * the parent fields under separate keys.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

import java.util.ArrayList;
import java.util.List;

public final class ListMessage extends BaseMessage {
  /**
   * Both lists start null and stay null until read fills them; the getters return the stored list
   * itself, not a copy, so callers share it.
   */
  private ArrayList<String> ids = null;
  private ArrayList<String> tags = null;

  public ListMessage(int commandType) {
    super(commandType);
  }

  @Override
  protected final void write(ClientCommand command) {
    super.write(command);
    command.putStringArrayList(StringDecryptor.decrypt("").intern(), this.ids);
    command.putStringArrayList(StringDecryptor.decrypt("").intern(), this.tags);
  }

  public final ArrayList<String> getIds() {
    return this.ids;
  }

  @Override
  protected final void read(ClientCommand command) {
    super.read(command);
    this.ids = command.getStringArrayList(StringDecryptor.decrypt("").intern());
    this.tags = command.getStringArrayList(StringDecryptor.decrypt("").intern());
  }

  public final List<String> getTags() {
    return this.tags;
  }

  @Override
  public final String toString() {
    return StringDecryptor.decrypt("").intern();
  }
}
