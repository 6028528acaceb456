package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.message.PageCommand;
import com.vivo.push.util.Logger3;

public final class ReportIdsTask extends PushMessageHandler
{
  ReportIdsTask(PushCommand paramPushCommand) {
    super(paramPushCommand);
  }

  @Override
  protected final void onHandle(PushCommand paramPushCommand) {
    PageCommand pageCommand = (PageCommand)paramPushCommand;
    int i = pageCommand.getOffset();
    int j = pageCommand.getCount();
    Logger3.getInstance().putInt(StringDecryptor._se_v1("").intern(), i);
    Logger3.getInstance().putInt(StringDecryptor._se_v1("").intern(), j);
  }
}
