/*
 * Delivers pass-through push messages straight to the app's listener without showing or opening
 * anything. An intent matches only when its action and its getIntentMethod value equal fixed
 * values. The message comes from a string extra parsed by MessageV3Parser, or else from a
 * parcelable extra. It is forwarded as an MzPushMessage to onPassThroughMessage.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class PassThroughHandler extends BaseHandler {

    public PassThroughHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern());
        String value = intent.getAction();
        String type = StringDecryptor.decrypt("").intern();
        // A null action never matches, because equals is called on the fixed value.
        if (type.equals(value)) {
            value = getIntentMethod(intent);
            type = StringDecryptor.decrypt("").intern();
            if (type.equals(value))  {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMessageType() {
        return 0x20000;
    }

    protected void dispatchMessage(MessageV3 message, NotificationCallback callback) {
        // Without a callback, or with a null message, the message is dropped silently.
        if ((getCallback() != null) && (message != null)) {
            getCallback().onPassThroughMessage(getContext(),
                    MzPushMessage.fromMessageV3(message));
        }
    }

    @Override
    protected void handleObject(Object message, NotificationCallback callback) {
        dispatchMessage((MessageV3) message, callback);
    }

    protected MessageV3 readMessage(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        // A null or empty string extra falls back to the parcelable extra. That extra may be
        // absent, giving a null message.
        if(!TextUtils.isEmpty(message)) {
            return MessageV3Parser.parse(message);
        }
        return (MessageV3) intent.getParcelableExtra(StringDecryptor.decrypt("").intern());
    }

    @Override
    protected Object extractMessage(Intent intent) {
        return readMessage(intent);
    }
}
