/*
 * Decides what happens to a push command bound for the client app, then forwards it, or a ping in
 * its place, to that app's package. onHandle needs both a context and a command, and looks up
 * client info once. That client info gates validation of types 2002 to 2005 and also the final
 * forwarding. Types 2009 and 2011 switch debug logging, and 2009 can also wipe local push state.
 * Outcomes are reported to PushManager2 under the command's session id.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.PushCommandSender;
import com.vivo.push.message.BaseCommand;
import com.vivo.push.message.CountMessage;
import com.vivo.push.message.PingCommand;
import com.vivo.push.model.ClientInfo;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.MessageValidator;
import com.vivo.push.util.PreferenceCleaner;

final class ClientCommandHandler extends BaseCommandHandler {
    ClientCommandHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void onHandle(PushCommand command) {
        // Both values are reused as the log prefix and tag for every message below.
        String logPrefix = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        // Without a context no client info can be looked up, so the command is only logged and
        // dropped.
        if (this.context == null) {
            StringBuilder stringBuilder = new StringBuilder(logPrefix);
            stringBuilder.append(command);
            stringBuilder.append(StringDecryptor._se_v1("").intern());
            Logger.d(tag, stringBuilder.toString());
            return;
        } else if (command == null) {
            Logger.d(tag, StringDecryptor._se_v1("").intern());
            return;
        } else {
            ClientInfo clientInfo = AppUtils.getClientInfo(this.context);
            int type = command.getCommand();
            // Types 2009 and 2011 set debug mode, 2002 to 2005 are checked first, and any other
            // type goes straight on to the forwarding steps.
            if (type != 2009) {
                if (type != 2011) {
                    switch (type) {
                        case 2002:
                        case 2003:
                        case 2004:
                        case 2005:
                            // Only an unblocked client's command is validated. A nonzero code is
                            // reported and ends handling, while zero falls through to forwarding.
                            if (clientInfo != null && !clientInfo.isBlocked()) {
                                BaseCommand baseCommand = (BaseCommand) command;
                                int validate = MessageValidator.validate(baseCommand);
                                if (validate != 0) {
                                    PushManager2.getInstance().reportCommandResult(
                                            baseCommand.getSessionId(), validate);
                                    return;
                                }
                                break;
                            }
                            // No client info or client is blocked
                            PushManager2.getInstance().reportCommandResult(
                                    ((BaseCommand) command).getSessionId(), 1005);
                            // After 1005 is reported, flow continues: a null client info returns
                            // at the later check, and a blocked client also takes the blocked
                            // path.
                            break;
                        default:
                            break;
                    }
                } else {
                    // Debug mode follows the count carried by the message, so a type 2011 command
                    // must be a CountMessage for this cast to hold.
                    Logger.setDebugMode(ClientConfigManagerImpl.getInstance(
                                    this.context)
                            .isDebug(((CountMessage) command).getCount()));
                }
            } else {
                Logger.setDebugMode(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                // Push state is reset and both preference stores are cleared only when debug mode
                // ends up on. Push config is cleared as well only if PushManager2 reports it is
                // not enabled.
                if (Logger.isDebugMode()) {
                    PushManager2.getInstance().reset();
                    PreferenceCleaner preferenceCleaner = new PreferenceCleaner();

                    preferenceCleaner.init(this.context, StringDecryptor._se_v1("").intern());
                    preferenceCleaner.clear();
                    PreferenceCleaner preferenceCleaner2 = new PreferenceCleaner();

                    preferenceCleaner2.init(this.context, StringDecryptor._se_v1("").intern());
                    preferenceCleaner2.clear();
                    if (!PushManager2.getInstance().isEnabled()) {
                        ClientConfigManagerImpl.getInstance(this.context).clearPush();
                    }
                }
            }
            // Every command type reaches this check, so missing client info stops forwarding even
            // after the debug branches ran.
            if (clientInfo == null) {
                StringBuilder stringBuilder = new StringBuilder(logPrefix);

                stringBuilder.append(command);
                stringBuilder.append(StringDecryptor._se_v1("").intern());
                Logger.d(tag, stringBuilder.toString());
                return;
            }
            String servicePackage = clientInfo.getPackageName();
            // A blocked client only gets a ping command
            if (clientInfo.isBlocked()) {
                // Any exception is caught and printed, so a command that is not a BaseCommand
                // still gets replaced below.
                try {
                    PushManager2.getInstance().reportCommandResult(
                            ((BaseCommand) command).getSessionId(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reassigning the variable means the blocked client receives a new PingCommand
                // instead of the original.
                command = new PingCommand();
                StringBuilder stringBuilder = new StringBuilder(logPrefix);
                stringBuilder.append(command);
                stringBuilder.append(StringDecryptor._se_v1("").intern());
                Logger.d(tag, stringBuilder.toString());
            }
            // The destination is the package name taken from the client info.
            PushCommandSender.sendCommandToApp(this.context, servicePackage, command);
        }
    }
}
