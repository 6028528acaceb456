package com.vivo.push.handler;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.message.ConfigCommand;
import com.vivo.push.message.CountMessage;
import com.vivo.push.message.InsideNotificationMessage;
import com.vivo.push.message.ListMessage;
import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.message.PageCommand;
import com.vivo.push.message.ClientStatusCommand;
import com.vivo.push.message.TimestampMessage;
import com.vivo.push.message.TransparentMessage;
import com.vivo.push.sdk.PushMessageCallback;

/**
 * The commands the push client receives, by code, and the handler of each command by its code.
 * Codes 2001 to 2013 are app commands: their handler checks them and hands them to the push service.
 */
public final class CommandHandlerFactory {
    /** The code of the alias and tag results (a ListMessage). */
    public static final int ALIAS_TAG_RESULT = 10;

    private CommandHandlerFactory() {
    }

    /** A blank command of the received code, or null for a code the client does not take. */
    public static PushCommand createCommand(int code) {
        switch (code) {
            case 3:
                return new TransparentMessage();
            case 4:
                return new NotificationItemMessage();
            case 5:
                return new InsideNotificationMessage();
            case ALIAS_TAG_RESULT:
                return new ListMessage(ALIAS_TAG_RESULT);
            case 12:
                return new ConfigCommand();
            case 20:
                return new TimestampMessage();
            case 101:
                return new ClientStatusCommand();
            case 2011:
                return new CountMessage();
            case 2016:
                return new PageCommand();
            default:
                return null;
        }
    }

    /**
     * The handler of the command, or null when there is none; a message handler gets the app's
     * callback and is not made while there is no callback (push is off).
     */
    public static BaseCommandHandler createHandler(PushCommand command, PushMessageCallback callback) {
        int code = command.getCommand();
        if (code >= 2001 && code <= 2013) {
            return new ClientCommandHandler(command);
        }
        if (code == 12) {
            return new ComponentToggle(command);
        }
        PushMessageHandler handler;
        switch (code) {
            case 3:
                handler = new PassThroughTask(command);
                break;
            case 4:
                handler = new NotificationTask(command);
                break;
            case 5:
                handler = new SkipActionHandler(command);
                break;
            case ALIAS_TAG_RESULT:
                handler = new TagSyncHandler(command);
                break;
            case 20:
                handler = new NotifyRepealHandler(command);
                break;
            case 101:
                handler = new PackageReporter(command);
                break;
            case 2016:
                handler = new ReportIdsTask(command);
                break;
            default:
                return null;
        }
        if (callback == null) {
            return null;
        }
        handler.setCallback(callback);
        return handler;
    }
}
