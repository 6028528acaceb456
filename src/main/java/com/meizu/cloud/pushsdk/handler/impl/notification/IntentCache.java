/*
 * Holds service intents in a list until a particular broadcast arrives, then starts each one as a
 * service after a one-second delay. The constructor registers a receiver on the application
 * context. cacheIntent adds intents and keeps at most one per upload package named in the
 * MessageV3 extra. When the receiver gets the matching action, flushIntents empties the list in
 * order and mutes alerts on every intent but the newest. Each send goes to the shared
 * SerialExecutor. The list is created by the first cacheIntent call, so a broadcast that comes
 * before any caching does nothing.
 */
package com.meizu.cloud.pushsdk.handler.impl.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.thread.SerialExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentCache {
    /**
     * Stays null until the first cacheIntent call, and flushIntents treats null the same as empty.
     */
    private List<Intent> intentCache;
    /**
     * The application context is used both to register the receiver and to start the cached
     * services.
     */
    private Context appContext;
    /**
     * Built only once, even if registerReceiver runs again.
     */
    private BroadcastReceiver receiver;

    public IntentCache( Context context) {
        appContext = context.getApplicationContext();
        registerReceiver();
    }

    private void flushIntents() {
        if (intentCache == null || intentCache.size() == 0)
            return;
        // The size is read before any removal, so i is compared with the original count: with 3
        // intents, i=0 and i=1 are muted and i=2 keeps its alerts.
        int size = intentCache.size();
        Iterator<Intent> intentIterator = intentCache.iterator();
        // every intent except the last one is sent without sound, lights or vibration
        for (int i = 0; intentIterator.hasNext(); i++) {
            Intent toSend = intentIterator.next();
            if (i != size - 1)
                disableAlerts(toSend);
            sendDelayed(toSend);
            // Removing through the iterator empties the list while it is walked without a
            // ConcurrentModificationException, so a later broadcast does not send the same intents
            // again.
            intentIterator.remove();
        }
    }

    /**
     * The 1000 ms sleep runs inside the executor task before startService, so the caller returns
     * at once. Any exception is logged and not rethrown, and by then the intent has already left
     * the cache.
     */
    private void sendDelayed(final Intent intent) {
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String TAG = StringDecryptor._se_v1("").intern();
                try {
                    Thread.sleep(1000);
                    DebugLogger.d(TAG, 
                            StringDecryptor._se_v1("").intern() + String.valueOf(intent));
                    appContext.startService(intent);

                } catch (Exception e) {
                    DebugLogger.e(TAG, 
                            StringDecryptor._se_v1("").intern() + e.getMessage());
                }
            }
        });

    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecryptor._se_v1("").intern());
        if (receiver == null)
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The filter already limits the action, but this case-insensitive check makes
                    // any other action a no-op.
                    if (!StringDecryptor._se_v1("").intern().equalsIgnoreCase(action))
                        return;
                    flushIntents();
                }
            };
        appContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * Does nothing if the MessageV3 extra or either settings object is missing. Otherwise it
     * clears the sound title and turns off sound, lights and vibration on the notify type.
     */
    private void disableAlerts(Intent intent) {
        MessageV3 message = (MessageV3) intent.getParcelableExtra(StringDecryptor._se_v1("").intern());
        if (message == null)
            return;
        AdvanceSetting advanceSetting = message.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = message.getAdvanceSettingEx();
        if (advanceSetting == null || advanceSettingEx == null)
            return;
        advanceSettingEx.setSoundTitle(null);
        advanceSetting.getNotifyType().setSound(false);
        advanceSetting.getNotifyType().setLights(false);
        advanceSetting.getNotifyType().setVibrate(false);
    }

    /**
     * A null intent or an empty package is ignored. Cached intents with no message or no upload
     * package are never matched, the comparison ignores case, and the break means at most one
     * match is removed. Example: with [A(x), B(y)], cacheIntent(C, "X") gives [B, C].
     */
    public void cacheIntent(Intent intent, String pkg) {
        if (intent == null || TextUtils.isEmpty(pkg))
            return;

        // only the newest intent per package is kept
        if (intentCache != null) {
            for (Iterator<Intent> iterator = intentCache.iterator(); iterator.hasNext(); ) {
                Intent toCheck = iterator.next();
                MessageV3 message = (MessageV3) toCheck.getParcelableExtra(StringDecryptor._se_v1("").intern());
                if (message == null || message.getUploadDataPackageName() == null)
                    continue;
                if (pkg.equalsIgnoreCase(message.getUploadDataPackageName())) {
                    intentCache.remove(toCheck);
                    break;
                }
            }

        } else
            intentCache = new ArrayList<Intent>();

        // The new intent goes at the end, so it is the one that keeps its alerts on the next
        // flush.
        intentCache.add(intent);
        String TAG = StringDecryptor._se_v1("").intern();
        String content = StringDecryptor._se_v1("").intern() + intentCache;
        DebugLogger.d(TAG, content);
    }

}
