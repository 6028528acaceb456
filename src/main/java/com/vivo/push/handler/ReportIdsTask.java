/*
 * Stores the offset and count carried by a PageCommand into PushPreferences under two separate
 * keys; nothing else is done with them.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.message.PageCommand;
import com.vivo.push.util.PushPreferences;

public final class ReportIdsTask extends PushMessageHandler
{
  ReportIdsTask(PushCommand command) {
    super(command);
  }

  @Override
  protected final void onHandle(PushCommand command) {
    PageCommand pageCommand = (PageCommand)command;
    int offset = pageCommand.getOffset();
    int count = pageCommand.getCount();
    // Both values are stored as given, with no range check, so zero or negative values are saved
    // too.
    PushPreferences.getInstance().putInt(StringDecryptor._se_v1("").intern(), offset);
    PushPreferences.getInstance().putInt(StringDecryptor._se_v1("").intern(), count);
  }
}
