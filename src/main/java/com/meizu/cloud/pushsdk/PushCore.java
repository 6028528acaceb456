package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.LoggerFacade;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.cancel.AdvertisementMessageHandler;
import com.meizu.cloud.pushsdk.handler.cancel.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.cancel.NotificationClickHandler;
import com.meizu.cloud.pushsdk.handler.cancel.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.cancel.ResultMessageHandler;
import com.meizu.cloud.pushsdk.handler.cancel.UploadMessageHandler;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.handler.impl.notification.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.impl.notification.ReportHandler;
import com.meizu.cloud.pushsdk.handler.message.RegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.message.StringHandler;
import com.meizu.cloud.pushsdk.handler.message.SubAliasHandler;
import com.meizu.cloud.pushsdk.handler.message.SubTagsHandler;
import com.meizu.cloud.pushsdk.handler.message.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.message.UnRegisterHandler;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's start: holds the 14 handlers of push Intents, built with the app's {@link HandlerCallback}, and hands
 * each Intent that the app receives from the push-service app to the first handler that matches it.
 */
public class PushCore {

    private static PushCore instance;

    private final Context context;
    private final NotificationController notificationController;
    private List<BaseHandler> handlers = Collections.emptyList();

    private PushCore(Context context) {
        this.context = context;
        this.notificationController = new NotificationController(context);
        LoggerFacade.getInstance().init(context);
    }

    /** The instance for the application of {@code context}. */
    public static synchronized PushCore getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new PushCore(appContext);
        }
        return instance;
    }

    /** Builds the handlers that deliver to {@code callback}; returns this. */
    public PushCore setHandlerCallback(HandlerCallback callback) {
        List<BaseHandler> list = new ArrayList<BaseHandler>();
        list.add(new NotificationHandler(context, callback));
        list.add(new ReportHandler(context, callback));
        list.add(new NotificationClickHandler(context, callback));
        list.add(new PassThroughHandler(context, callback));
        list.add(new UploadMessageHandler(context, callback));
        list.add(new AdvertisementMessageHandler(context, callback));
        list.add(new ResultMessageHandler(context, callback));
        list.add(new CancelNotificationHandler(context, callback));
        list.add(new RegisterStatusHandler(context, callback));
        list.add(new SwitchStatusHandler(context, callback));
        list.add(new StringHandler(context, callback));
        // the alias handler first of the three that match on the command: its status is the one this SDK broadcasts
        list.add(new SubAliasHandler(context, callback));
        list.add(new UnRegisterHandler(context, callback));
        list.add(new SubTagsHandler(context, callback));
        handlers = Collections.unmodifiableList(list);
        return this;
    }

    /** Hands the Intent to the first handler that matches it; returns that handler, or null when none did. */
    public BaseHandler dispatch(Intent intent, NotificationCallback notificationCallback) {
        for (BaseHandler handler : handlers) {
            if (handler.process(intent, notificationCallback)) {
                DebugLogger.i("PushCore", intent + " handled by " + handler.getClass().getSimpleName());
                return handler;
            }
        }
        DebugLogger.i("PushCore", intent + " matched no handler");
        return null;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }
}
