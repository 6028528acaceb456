package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushManager2;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.message.ExtrasMessage;
import com.vivo.push.message.ReportCommand;
import com.vivo.push.message.TransparentMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.Logger2;

import java.util.HashMap;

final class PassThroughTask extends PushMessageHandler
{
  PassThroughTask(PushCommand paramPushCommand) {
    super(paramPushCommand);
  }

  @Override
  protected final void onHandle(PushCommand paramPushCommand)
  {
    TransparentMessage localTransparentMessage = (TransparentMessage)paramPushCommand;
    PushManager2.getInstance().sendCommand(new ReportCommand(String.valueOf(localTransparentMessage.getMessageId())));
    boolean bool1 = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    String str1 = StringDecryptor._se_v1("").intern();
    String str2 = StringDecryptor._se_v1("").intern();
    String str3 = StringDecryptor._se_v1("").intern();
    if (!bool1)
    {
      Logger2.logWarn(str3, StringDecryptor._se_v1("").intern() + paramPushCommand + StringDecryptor._se_v1("").intern());
      ExtrasMessage localExtrasMessage = new ExtrasMessage(1020L);
      HashMap<String, String> localHashMap = new HashMap<>();
      localHashMap.put(str2, String.valueOf(localTransparentMessage.getMessageId()));
      String str5 = AppUtils2.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(str5))
        localHashMap.put(str1, str5);
      localExtrasMessage.setExtras(localHashMap);
      PushManager2.getInstance().sendCommand(localExtrasMessage);
      return;
    }
    if (PushManager2.getInstance().shouldVerifyMessage() && !verifySignature(AppUtils2.getPublicKey(this.context), localTransparentMessage.getMessageJson(), localTransparentMessage.getAlias()))
    {
      ExtrasMessage localExtrasMessage1 = new ExtrasMessage(1021L);
      HashMap<String, String> localHashMap1 = new HashMap<>();
      localHashMap1.put(str2, String.valueOf(localTransparentMessage.getMessageId()));
      String str4 = AppUtils2.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(str4))
        localHashMap1.put(str1, str4);
      localExtrasMessage1.setExtras(localHashMap1);
      PushManager2.getInstance().sendCommand(localExtrasMessage1);
      return;
    }
    UnvarnishedMessage localUnvarnishedMessage = localTransparentMessage.getMessage();
    if (localUnvarnishedMessage != null)
    {
      int i = localUnvarnishedMessage.getTargetType();
      String str6 = localUnvarnishedMessage.getTragetContent();
      Logger2.logWarn(str3, StringDecryptor._se_v1("").intern() + i + StringDecryptor._se_v1("").intern() + str6);
      TaskExecutor.execute(new PassThroughRunnable(this, localUnvarnishedMessage));
      return;
    }
    Logger2.logError(str3, "");
  }
}
