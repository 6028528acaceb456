/*
 * Turns a register-status intent into a RegisterStatus and stores its push id and absolute expiry
 * under this app's package. It then hands the status to the callback, and on sync refreshes the
 * stored push id for the push service package in the background. parse decodes a string extra
 * through StatusParser or, when that extra is empty, reads a serialized RegisterStatus extra.
 * handle and sync cast their argument back to RegisterStatus. sync only schedules refreshPushId on
 * PushExecutor.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.executor.PushExecutor;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.impl.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class RegisterStatusHandler extends BaseHandler {
    public RegisterStatusHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    // When an upgrade is flagged for the push service package, stores a push id for it if none is stored yet.
    private void refreshPushId(){
        String packageName = MzSystemUtils.getMzPushServicePackageName(getContext());
        boolean needUpgrade = AliasStore.isNeedUpgrade(getContext(), packageName);
        if (needUpgrade){
            // The flag is cleared before the id lookup, so one flag triggers a single refresh even
            // when no id can be found.
            AliasStore.setNeedUpgrade(getContext(), packageName, false);
            String pushId = AliasStore.getPushId(getContext(), packageName);
            if (TextUtils.isEmpty(pushId)){
                // An empty result from getPushId is not written, which leaves the store without a
                // push id for that package.
                pushId = getPushId();
                if (!TextUtils.isEmpty(pushId)){
                    AliasStore.setPushId(getContext(), packageName, pushId);
                }
            }
        }
    }

    @Override
    public int getHandleType() {
        // Single-bit handler type, distinct from the sibling handlers' values.
        return 512;
    }

    protected void syncRegisterState(RegisterStatus registerStatus) {
        // refreshPushId runs on the PushExecutor rather than the calling thread, so this method
        // returns before AliasStore is read or written.
        PushExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                refreshPushId();
            }
        });
    }

    protected void notifyRegisterStatus(RegisterStatus registerStatus, NotificationCallback callback) {
        // A null status, meaning neither extra yielded one, or a missing callback makes this a
        // no-op.
        if (getCallback() != null && registerStatus != null) {
            getCallback().onRegisterStatus(getContext(), registerStatus);
        }
    }

    @Override
    protected void handle(Object object, NotificationCallback callback) {
        notifyRegisterStatus((RegisterStatus) object, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        final String TAG = StringDecryptor.decrypt("").intern();
        DebugLogger.i(TAG, StringDecryptor.decrypt("").intern());
        String action = intent.getAction();
        // Matches only when the action equals one fixed string and the method from getIntentMethod
        // equals another.
        return StringDecryptor.decrypt("").intern().equals(action) &&
                StringDecryptor.decrypt("").intern().equals(getIntentMethod(intent));
    }

    @Override
    protected Object parse(Intent intent) {
        return parseRegisterStatus(intent);
    }

    @Override
    protected void sync(Object object) {
        syncRegisterState((RegisterStatus) object);
    }

    protected RegisterStatus parseRegisterStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        RegisterStatus registerStatus;
        // The string form wins when present. The serializable extra is read only when the string
        // extra is null or empty, and the cast requires that extra to be a RegisterStatus.
        if (!TextUtils.isEmpty(message)) {
            registerStatus = StatusParser.parseRegisterStatus(message);
        } else {
            registerStatus = (RegisterStatus) intent.getSerializableExtra(StringDecryptor.decrypt("").intern());
        }

        // Only a status with a non-empty push id is persisted, and both values are keyed by this
        // app's own package name, not the intent's package.
        if (registerStatus != null && !TextUtils.isEmpty(registerStatus.getPushId())) {
            AliasStore.savePushId(getContext(), registerStatus.getPushId(), getContext().getPackageName());
            // Expiry is stored as an absolute time in seconds
            AliasStore.savePushIdExpireTime(getContext(), (int) (System.currentTimeMillis() / 1000 + registerStatus.getExpireTime()), getContext().getPackageName());
        }

        return registerStatus;
    }
}
