/*
 * Handles command packets of type 1 by logging, sending a message ending in
 * PushConfig.configPrefix to the log service, turning on PushConfig.notifyEnabled and then calling
 * PushCommandHandler.autoFeedError; other commands and objects are ignored.
 */
package com.igexin.push.core.a.startup;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.log.user.LogServiceClient;
import com.igexin.push.codec.packet.CommandPacket;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.base.BaseAction;

public final class NotifyAction
        extends BaseAction {
  /**
   * Built once at class load from SdkConfig.TAG_PREFIX plus a suffix from StringDecryptor.
   */
  private static final String TAG = SdkConfig.TAG_PREFIX + StringDecryptor.decrypt("").intern();

  @Override
  public final boolean handleEvent(Object primitive) {
    if ((primitive instanceof CommandPacket)) {
      CommandPacket commandPacket = (CommandPacket) primitive;
      if (commandPacket.commandType == 1) {
        DebugLog.log(TAG + StringDecryptor.decrypt("").intern());
        LogServiceClient.getInstance().log(StringDecryptor.decrypt("").intern() + PushConfig.configPrefix);
        // Only commandType 1 reaches this line, and nothing in this class sets the flag back to
        // false.
        PushConfig.notifyEnabled = true;
        PushCommandHandler.autoFeedError();
      }
    }
    return true;
  }

  @Override
  public final boolean isBlocking() {
    return false;
  }

  @Override
  public final void start() {}

  @Override
  public final void stop() {}
}
