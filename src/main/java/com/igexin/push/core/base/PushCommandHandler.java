/*
 * Routes push-service commands and connection events. Static entry points take intents and bundles
 * from the host app and check switches, rate limits and the client id. They then build JSON
 * payloads that are cached in TaskCache and sent through the PushController held by the PushCore
 * singleton. The singleton instance implements PushEventHandler: handleMessage passes each decoded
 * message to an action looked up by message type, and onEvent resets connection state after errors
 * and losses and decides whether to reconnect. Most shared state lives in static fields of
 * PushConfig and PushSwitches, which these methods read and write directly, and autoFeedError
 * resends cached entries one per call.
 */
package com.igexin.push.core.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.log.DebugLog;
import com.igexin.log.user.LogServiceClient;
import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.b.a.b.a.connection.Packet;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.scheduler.ScheduleQueue;
import com.igexin.scheduler.Task;
import com.igexin.base.crypto.CryptoUtil;
import com.igexin.push.check.CommandUtil;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.FileStore;
import com.igexin.push.check.PushCheck;
import com.igexin.push.check.ServiceCheck;
import com.igexin.push.codec.Codec;
import com.igexin.push.codec.event.ConnectErrorEvent;
import com.igexin.push.codec.event.ConnectionLostEvent;
import com.igexin.push.codec.packet.BaseMessage;
import com.igexin.push.codec.packet.BasicPacket;
import com.igexin.push.codec.packet.ClientPacket;
import com.igexin.push.codec.packet.CommandPacket;
import com.igexin.push.codec.packet.FeedbackMessage;
import com.igexin.push.codec.packet.NotifyPacket;
import com.igexin.push.codec.packet.OutboundMessage;
import com.igexin.push.codec.packet.PayloadMessage;
import com.igexin.push.codec.packet.ResultPacket;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.HeartbeatIntervalSaveTask;
import com.igexin.push.config.RetryIntervalSaveTask;
import com.igexin.push.config.PushSwitches;
import com.igexin.push.connection2.PushController;
import com.igexin.push.connection.PushEventHandler;
import com.igexin.push.core.ConnectionStateManager;
import com.igexin.push.core.Dispatcher;
import com.igexin.push.core.IntentRouter;
import com.igexin.push.core.MessageRouter;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushServiceManager;
import com.igexin.push.core.base.handler.HandlerAction;
import com.igexin.push.core.a.startup.ConnectionStatusAction;
import com.igexin.push.core.a.startup.HeartbeatAction;
import com.igexin.push.core.a.startup.InitTask;
import com.igexin.push.core.a.startup.NotifyAction;
import com.igexin.push.core.a.startup.SessionUpdateAction;
import com.igexin.push.core.base.startup.StartupAction;
import com.igexin.push.core.action2.ClientInfo;
import com.igexin.push.core.action2.TaskEntry;
import com.igexin.push.core.properties.PropertyFileStore;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.TaskCache;
import com.igexin.push.core.storage.TaskCacheUpdate;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.connection.ConnectorPolicy;
import com.igexin.push.task.BaseTask;
import com.igexin.push.task.CacheCleaner;
import com.igexin.push.task.UploadScheduler;
import com.igexin.push.timer.ConnectCheckTask;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is a singleton used as the connection event handler, while the static methods serve
 * intents, bundles and timers, so most of them work without an instance.
 */
public class PushCommandHandler extends BaseAction implements PushEventHandler {
    private static final String TAG = "";

    /**
     * Maps a message type to the action that handles it. It is filled only by the constructor, so
     * it stays null until getInstance has run once; handleMessage can rely on it because it is an
     * instance method.
     */
    private static SparseArray<BaseAction> messageHandlerMap;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PushCommandHandler actionManager;
    /**
     * Records when the hourly upkeep in initDelegates last ran; being static and created with the
     * class, it is shared by every caller.
     */
    private static final CacheCleaner cacheCleaner = new CacheCleaner();

    /**
     * Registers one action per message type. Types absent here still get the logging, retry reset
     * and heartbeat step in handleMessage, only without delegation; putting the same type twice
     * would keep only the last action.
     */
    private PushCommandHandler() {
        messageHandlerMap = new SparseArray<>();

        messageHandlerMap.put(0, new HeartbeatAction());
        messageHandlerMap.put(5, new InitTask());
        messageHandlerMap.put(37, new StartupAction());
        messageHandlerMap.put(9, new SessionUpdateAction());
        messageHandlerMap.put(20, new NotifyAction());
        messageHandlerMap.put(26, new HandlerAction());
        messageHandlerMap.put(97, new ConnectionStatusAction());
    }

    /**
     * Delegates to PushServiceManager, which picks the service class for the given context.
     */
    public static Class getPushServiceClass(Context context) {
        return PushServiceManager.Holder.getInstance().getServiceClass(context);
    }

    /**
     * Puts a separator from StringDecryptor between the two parts; a null part becomes the text
     * null through string concatenation.
     */
    public static String join(String first, String second) {
        return first + StringDecryptor._se_v1("").intern() + second;
    }

    /**
     * Marks the core inactive, copies an optional extra into PushConfig.intentExtra and resumes
     * the message router if the push link is already up. A null intent returns after the log line
     * and leaves all state untouched.
     */
    public static void handleStartIntent(Intent intent) {
        DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        if (intent == null) {
            return;
        }
        // Makes sure the PushCore singleton exists before its static active flag is changed.
        PushCore.Holder.getInstance();
        PushCore.setActive(false);

        String extraKey = StringDecryptor._se_v1("").intern();
        // An absent extra stores an empty string, so a value left from an earlier intent is always
        // replaced.
        PushConfig.intentExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";

        // Cleared first so that sessionStarted ends true only when the router was actually resumed
        // here.
        PushConfig.sessionStarted = false;
        if (PushConfig.pushActive) {
            MessageRouter.getInstance().resume();
            PushConfig.sessionStarted = true;
        }

        // Runs only when the service check passes and a cache path is set. A custom service class
        // is written to the cache path after CryptoUtil.decodeBytes, while the default class name
        // causes the cache file to be deleted.
        if (ServiceCheck.isEnabledFor(PushConfig.context) && PushConfig.cachePath != null) {
            // 持久化PushService class name
            String className = PushServiceManager.Holder.getInstance().getServiceClass(PushConfig.context).getName();
            if (!PushConstants.SERVICE_CLASS_NAME.equals(className)) {
                // A null result from decodeBytes skips the write but still returns, so the
                // deletion below is never reached for a custom class.
                byte[] bytes = CryptoUtil.decodeBytes(className.getBytes());
                if (bytes != null) {
                    FileStore.writeBytes(bytes, PushConfig.cachePath, false);
                }
                return;
            }
            // delete returns false when the file is absent, and then nothing is logged.
            if (new File(PushConfig.cachePath).delete()) {
                String cachePath = PushConfig.cachePath;
                DebugLog.log(StringDecryptor._se_v1("").intern() + PushConfig.cachePath
                        + StringDecryptor._se_v1("").intern());
            }
        }
    }

    /**
     * The bundle's action string selects one of eleven cases, each of which checks its own switch
     * or precondition before acting. Dispatcher.init runs first on every call, so the Dispatcher
     * is ready whichever case is chosen. A null or empty action does nothing more, and an unknown
     * one leaves the index at -1 and reaches the default case.
     */
    public static void dispatchBundle(Bundle bundle) {
        Dispatcher.init();

        String actionKey = StringDecryptor._se_v1("").intern();
        // getString returns null for a missing key, and String.valueOf then logs it as the text
        // null instead of throwing.
        String action = bundle.getString(actionKey);
        String actionText = String.valueOf(action);
        DebugLog.log(StringDecryptor._se_v1("").intern().concat(actionText));
        if (!TextUtils.isEmpty(action)) {
            // action 字符串按哈希值分派
            int index = -1;
            switch (action.hashCode()) {
                case -957964269:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 0;
                    break;
                case -908867308:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 1;
                    break;
                case -905799720:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 2;
                    break;
                case -889524838:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 3;
                    break;
                case -850755092:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 4;
                    break;
                case -344351336:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 5;
                    break;
                case 495464132:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 6;
                    break;
                case 539767084:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 7;
                    break;
                case 691453791:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 8;
                    break;
                case 999002527:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 9;
                    break;
                case 1841202202:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 10;
                    break;
                default:
                    break;
            }
            // Keys shared by several cases are fetched once here, before the case switch, whether
            // or not the chosen case uses them.
            String clientIdKey = StringDecryptor._se_v1("").intern();
            String timestampKey = StringDecryptor._se_v1("").intern();
            String limitCode = StringDecryptor._se_v1("").intern();
            String limitSuffix = StringDecryptor._se_v1("").intern();
            String errorPrefix = StringDecryptor._se_v1("").intern();
            String datePattern = StringDecryptor._se_v1("").intern();
            String noClientIdCode = StringDecryptor._se_v1("").intern();
            String flagKey = StringDecryptor._se_v1("").intern();
            String payloadKey = StringDecryptor._se_v1("").intern();
            String noClientIdSuffix = StringDecryptor._se_v1("").intern();
            String taskIdKey = StringDecryptor._se_v1("").intern();
            String requestIdKey = StringDecryptor._se_v1("").intern();

            switch (index) {
                // Sends a payload through Dispatcher under a rate limit of at most one accepted
                // request per 1000 ms window and at most 100 per day, the day being the current
                // time formatted with datePattern.
                case 0: {
                    String payload = bundle.getString(payloadKey);
                    String requestId = bundle.getString(requestIdKey);
                    DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    boolean empty = TextUtils.isEmpty(PushConfig.clientId);
                    String logPrefix = StringDecryptor._se_v1("").intern();
                    // Without a client id the request fails at once with the no-client-id code,
                    // and the payload is logged remotely.
                    if (empty) {
                        LogServiceClient.getInstance().log(logPrefix + payload + noClientIdSuffix);
                        MessageRouter.getInstance().notifyRequestFailed(requestId, noClientIdCode);
                        return;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    long lastWindow = PushConfig.lastWindow;
                    // Example: if the last accepted request was at 10,000 ms and this call comes
                    // at 10,800 ms, the gap is 800, not above 1000, so the request is only logged
                    // and dropped with no failure callback. At 11,001 ms it goes on to the daily
                    // check.
                    if (currentTimeMillis - PushConfig.lastWindow > 1000L) {
                        String format = new SimpleDateFormat(datePattern, Locale.getDefault())
                                .format(new Date(currentTimeMillis));
                        if (PushConfig.lastDate != null) {
                            String lastDate = PushConfig.lastDate;
                        }
                        // A changed day string, including the first use when lastDate is null,
                        // records the new day and resets the stored daily count to zero through
                        // SettingsStore.
                        if (!format.equals(PushConfig.lastDate)) {
                            SettingsStore.getInstance().setDailyDate(format);
                            SettingsStore.getInstance().setDailyCount(0);
                        }
                        int dailyCount = PushConfig.dailyCount;
                        DebugLog.log(StringDecryptor._se_v1("").intern() + PushConfig.dailyCount);
                        // The check reads PushConfig.dailyCount after the SettingsStore setters
                        // above. Counts 0 to 99 pass, so the hundredth accepted request of a day
                        // is the last one.
                        if (PushConfig.dailyCount < 100) {
                            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                            // The window start and the count are advanced before dispatching, so a
                            // bundle arriving meanwhile is measured against this request.
                            PushConfig.lastWindow = currentTimeMillis;
                            SettingsStore.getInstance().setDailyCount(PushConfig.dailyCount + 1);
                            Dispatcher.dispatch(payload, requestId, false, true);
                            return;
                        }
                        // At 100 or more the request fails with the limit code, and the payload is
                        // logged remotely with the limit suffix.
                        DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                        LogServiceClient.getInstance().log(logPrefix + payload + limitSuffix);
                        MessageRouter.getInstance().notifyRequestFailed(requestId, limitCode);
                        return;
                    }
                    DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    break;
                }
                // Passes the int from the bundle to CommandUtil.execute; a missing key gives 0
                // from getInt.
                case 1: {
                    CommandUtil.execute(bundle.getInt(StringDecryptor._se_v1("").intern()), true);
                    break;
                }
                // Sends a text message upstream when canSendMessage is on. The JSON body is cached
                // as a task entry of type 2 before sending, so it stays in TaskCache where
                // autoFeedError can resend it.
                case 2: {
                    boolean canSendMessage = PushSwitches.canSendMessage;
                    if (PushSwitches.canSendMessage) {
                        String contentKey = StringDecryptor._se_v1("").intern();
                        String content = bundle.getString(contentKey);
                        String requestId = bundle.getString(requestIdKey);
                        // This case has no time window or daily cap, and only a missing client id
                        // stops it, with a send-failed callback.
                        if (TextUtils.isEmpty(PushConfig.clientId)) {
                            LogServiceClient.getInstance().log(StringDecryptor._se_v1("").intern() + content + noClientIdSuffix);
                            MessageRouter.getInstance().notifyMessageSendFailed(requestId, StringDecryptor._se_v1("").intern());
                            return;
                        }
                        try {
                            long currentTimeMillis = System.currentTimeMillis();
                            JSONObject jsonObject = new JSONObject();
                            // An exception from any put, including one from URLEncoder.encode, is
                            // swallowed. The fields after the failing one are then missing, but
                            // the object is still cached and sent.
                            try {
                                jsonObject.put(actionKey, StringDecryptor._se_v1("").intern());
                                jsonObject.put(timestampKey, String.valueOf(currentTimeMillis));
                                jsonObject.put(clientIdKey, PushConfig.clientId);
                                jsonObject.put(StringDecryptor._se_v1("").intern(), PushConfig.appId);
                                jsonObject.put(contentKey, URLEncoder.encode(content, StringDecryptor._se_v1("").intern()));
                                jsonObject.put(requestIdKey, requestId);
                            } catch (Exception ignored) {
                            }
                            String json = jsonObject.toString();
                            // sendTime is the creation time only while the push link is active and
                            // 0 otherwise; it is stored with the cache entry.
                            long sendTime = PushConfig.pushActive ? currentTimeMillis : 0L;
                            TaskCache.getInstance().addTask(new TaskEntry(currentTimeMillis, json, (byte) 2, sendTime));
                            OutboundMessage packet = new FeedbackMessage();
                            packet.command = 128;
                            packet.action = StringDecryptor._se_v1("").intern();
                            packet.content = json;
                            // The send key is a prefix from StringDecryptor joined to the client
                            // id. The last argument is false here as in the other message sends,
                            // while sendHeartbeat passes true.
                            PushCore.Holder.getInstance().controller
                                    .sendItem(StringDecryptor._se_v1("").intern() + PushConfig.clientId, packet, false);
                            DebugLog.log(StringDecryptor._se_v1("").intern());
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    break;
                }
                // Uses the same window and daily counter as case 0, so payload and feedback
                // requests together stay within one accepted call per second and 100 per day.
                // Failures go through notifyFeedbackFailed, and dispatch gets true plus the bundle
                // flag.
                case 3: {
                    String payload = bundle.getString(payloadKey);
                    String requestId = bundle.getString(requestIdKey);
                    boolean extraFlag = bundle.getBoolean(StringDecryptor._se_v1("").intern());
                    DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    boolean empty = TextUtils.isEmpty(PushConfig.clientId);
                    String logPrefix = StringDecryptor._se_v1("").intern();
                    if (empty) {
                        LogServiceClient.getInstance().log(logPrefix + payload + noClientIdSuffix);
                        MessageRouter.getInstance().notifyFeedbackFailed(requestId, noClientIdCode);
                        return;
                    }
                    if (!extraFlag || !TextUtils.isEmpty(PushConfig.clientId)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        long lastWindow = PushConfig.lastWindow;
                        // Inside the 1000 ms window the request is logged and dropped with no
                        // callback, as in case 0.
                        if (currentTimeMillis - PushConfig.lastWindow > 1000L) {
                            String format = new SimpleDateFormat(datePattern, Locale.getDefault())
                                    .format(new Date(currentTimeMillis));
                            String lastDate = PushConfig.lastDate;
                            // A changed day string resets the shared daily count, exactly as in
                            // case 0.
                            if (!format.equals(PushConfig.lastDate)) {
                                SettingsStore.getInstance().setDailyDate(format);
                                SettingsStore.getInstance().setDailyCount(0);
                            }
                            int dailyCount = PushConfig.dailyCount;
                            if (PushConfig.dailyCount < 100) {
                                DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                                PushConfig.lastWindow = currentTimeMillis;
                                SettingsStore.getInstance().setDailyCount(PushConfig.dailyCount + 1);
                                Dispatcher.dispatch(payload, requestId, true, extraFlag);
                                return;
                            }
                            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                            LogServiceClient.getInstance().log(logPrefix + payload + limitSuffix);
                            MessageRouter.getInstance().notifyFeedbackFailed(requestId, limitCode);
                            return;
                        }
                        DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    }
                    return;
                }
                // With a context, the stored flag is set to false, both in-memory switches are
                // cleared and the controller disconnects. The assist manager is told to turn push
                // off even when the context is null.
                case 4: {
                    PushCore pushCore = PushCore.Holder.getInstance();
                    if (PushConfig.context != null) {
                        PropertyFileStore.getInstance().putValue(flagKey, Boolean.FALSE);
                        PushConfig.pushSwitch = false;
                        PushConfig.sessionStarted = false;
                        pushCore.controller.disconnect();
                    }
                    AssistPushManager.getInstance().turnOffPush(PushConfig.context);
                    return;
                }
                // Reports a click taken from a URI string. The URI needs a host and a query
                // parameter named by flagKey, feedback must be enabled, and PushCheck.checkHost
                // must accept the host before a PushTaskBean is built and passed to FeedbackImpl.
                case 5: {
                    String extra = bundle.getString(StringDecryptor._se_v1("").intern());
                    boolean feedbackEnabled = PushSwitches.feedbackEnabled;
                    if (!TextUtils.isEmpty(extra)) {
                        try {
                            Uri uri = Uri.parse(extra);
                            String host = uri.getHost();
                            String messageId = uri.getQueryParameter(flagKey);
                            // A URI lacking either part is logged with its full text and ignored;
                            // any exception in this block is logged with errorPrefix.
                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                                if (!PushSwitches.feedbackEnabled) {
                                    DebugLog.log(StringDecryptor._se_v1("").intern());
                                    return;
                                }
                                if (!PushCheck.checkHost(host)) {
                                    DebugLog.log(StringDecryptor._se_v1("").intern());
                                    return;
                                }
                                DebugLog.log(StringDecryptor._se_v1("").intern());
                                PushTaskBean taskbean = new PushTaskBean();
                                taskbean.setTaskId(StringDecryptor._se_v1("").intern());
                                taskbean.setMessageId(messageId);
                                taskbean.setAppid(PushConfig.appId);
                                FeedbackImpl.getInstance().feedbackMessageAction(taskbean, StringDecryptor._se_v1("").intern());
                                return;
                            }
                            DebugLog.log(StringDecryptor._se_v1("").intern() + extra + StringDecryptor._se_v1("").intern());
                            return;
                        } catch (Exception e) {
                            DebugLog.log(errorPrefix + e.toString());
                            return;
                        }
                    }
                    return;
                }
                // When canSetSilentTime is on, applies a silent period, given as a begin hour and
                // a duration (both 0 when missing), to Dispatcher and to the assist manager.
                case 6: {
                    boolean canSetSilentTime = PushSwitches.canSetSilentTime;
                    if (PushSwitches.canSetSilentTime) {
                        int beginHour = bundle.getInt(StringDecryptor._se_v1("").intern(), 0);
                        int duration = bundle.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushConfig.context.getPackageName();
                        Dispatcher.setSilentTime(beginHour, duration);
                        AssistPushManager.getInstance().setSilentTime(PushConfig.context, beginHour, duration);
                        return;
                    }
                    break;
                }
                // The retry interval goes into PushSwitches first and is then saved through
                // ConfigManager on the task executor, so the in-memory value is in effect before
                // the save finishes.
                case 7: {
                    boolean canSetRetryInterval = PushSwitches.canSetRetryInterval;
                    if (PushSwitches.canSetRetryInterval) {
                        int value = bundle.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushConfig.context.getPackageName();
                        PushSwitches.retryInterval = value;
                        ConfigManager configManager = ConfigManager.getInstance();
                        TaskExecutor.getInstance().submit(new RetryIntervalSaveTask(configManager), false, true);
                        return;
                    }
                    break;
                }
                // Sends a binary message when canSendBinaryMessage is on. The bytes go into the
                // JSON as Base64, so the cached type 6 entry can be rebuilt by autoFeedError into
                // a packet with bytes.
                case 8: {
                    boolean canSendBinaryMessage = PushSwitches.canSendBinaryMessage;
                    DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    if (PushSwitches.canSendBinaryMessage) {
                        String taskId = bundle.getString(taskIdKey);
                        String bytesKey = StringDecryptor._se_v1("").intern();
                        byte[] data = bundle.getByteArray(bytesKey);
                        DebugLog.log(StringDecryptor._se_v1("").intern() + taskId + StringDecryptor._se_v1("").intern());
                        // Only a null client id stops this case; an empty one passes, unlike the
                        // TextUtils checks in cases 0, 2 and 3.
                        if (PushConfig.clientId != null) {
                            JSONObject jsonObject = new JSONObject();
                            long currentTimeMillis = System.currentTimeMillis();
                            try {
                                jsonObject.put(actionKey, StringDecryptor._se_v1("").intern());
                                jsonObject.put(timestampKey, String.valueOf(currentTimeMillis));
                                jsonObject.put(clientIdKey, PushConfig.clientId);
                                jsonObject.put(StringDecryptor._se_v1("").intern(), PushConfig.appId);
                                jsonObject.put(taskIdKey, taskId);
                                jsonObject.put(bytesKey, Base64.encodeToString(data, Base64.DEFAULT));
                                String json = jsonObject.toString();
                                // The entry is cached only after every put has succeeded, since a
                                // failing put jumps to the catch below first.
                                TaskCache.getInstance()
                                        .addTask(new TaskEntry(currentTimeMillis, json, (byte) 6, currentTimeMillis));
                                OutboundMessage packet = new OutboundMessage();
                                packet.command = 128;
                                // The cast keeps only the low 32 bits of the millisecond time, so
                                // seqUUID can be negative and repeats after about 49.7 days (2^32
                                // ms).
                                packet.seqUUID = (int) currentTimeMillis;
                                packet.action = PushConfig.clientId;
                                packet.content = json;
                                packet.bytes = data;
                                packet.clientId = PushConfig.clientId;
                                PushCore.Holder.getInstance().controller
                                        .sendItem(StringDecryptor._se_v1("").intern() + PushConfig.clientId, packet, false);
                                // Task ids that start with a prefix from StringDecryptor also get
                                // the full JSON logged.
                                if (taskId != null && taskId.startsWith(StringDecryptor._se_v1("").intern())) {
                                    DebugLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(json)));
                                }
                                return;
                            } catch (Throwable e) {
                                DebugLog.log(errorPrefix + e.toString());
                                return;
                            }
                        }
                        return;
                    }
                    break;
                }
                // When canSetHeartbeatInterval is on, stores the heartbeat interval and saves it
                // on the executor. While the link is active it also sends a heartbeat at once,
                // unless this path sent one in the last 5000 ms.
                case 9: {
                    boolean canSetHeartbeatInterval = PushSwitches.canSetHeartbeatInterval;
                    if (PushSwitches.canSetHeartbeatInterval) {
                        int interval = bundle.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushConfig.context.getPackageName();
                        PushSwitches.heartbeatInterval = interval;
                        ConfigManager configManager = ConfigManager.getInstance();
                        TaskExecutor.getInstance().submit(new HeartbeatIntervalSaveTask(configManager), false, true);
                        if (PushConfig.pushActive) {
                            System.currentTimeMillis();
                            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                            // Example: with lastSyncTime at 20,000 ms and now at 23,000 ms the gap
                            // is 3000, so no extra heartbeat is sent; at 25,001 ms one is sent and
                            // lastSyncTime moves forward.
                            if (System.currentTimeMillis() - PushConfig.lastSyncTime > 5000L) {
                                PushConfig.lastSyncTime = System.currentTimeMillis();
                                getInstance();
                                sendHeartbeat();
                            }
                        }
                        return;
                    }
                    break;
                }
                // Reports a message action once per combination of task id, message id and action
                // id, while canReportMessageAction is on. Counts 0 through 200 are allowed, so at
                // most 201 reports are made before this case stops acting.
                case 10: {
                    boolean canReportMessageAction = PushSwitches.canReportMessageAction;
                    int actionFeedbackCount = PushConfig.actionFeedbackCount;
                    if (PushSwitches.canReportMessageAction && PushConfig.actionFeedbackCount <= 200) {
                        String taskId = bundle.getString(taskIdKey);
                        String messageId = bundle.getString(StringDecryptor._se_v1("").intern());
                        String actionId = bundle.getString(StringDecryptor._se_v1("").intern());
                        String separator = StringDecryptor._se_v1("").intern();
                        // Null parts become the text null in the key, so two requests missing the
                        // same field still count as duplicates.
                        String cacheKey = taskId + separator + messageId + separator + actionId;
                        // Only a new key is reported and counted; a repeat is ignored and the
                        // counter stays the same.
                        if (PushConfig.actionFeedbackCache.get(cacheKey) == null) {
                            long currentTimeMillis = System.currentTimeMillis();
                            PushTaskBean taskbean = new PushTaskBean();
                            taskbean.setTaskId(taskId);
                            taskbean.setMessageId(messageId);
                            taskbean.setAppid(PushConfig.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(taskbean, actionId);
                            PushConfig.actionFeedbackCount++;
                            PushConfig.actionFeedbackCache.put(cacheKey, currentTimeMillis);
                        }
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends a two-field status JSON as a FeedbackMessage. Nothing is added to TaskCache, so
     * autoFeedError never resends it.
     */
    public static void sendStatusReport(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            jsonObject.put(StringDecryptor._se_v1("").intern(), status);
        } catch (JSONException ignored) {
        }
        String ret = jsonObject.toString();
        OutboundMessage packet = new FeedbackMessage();
        packet.command = 128;
        packet.seqUUID = (int) System.currentTimeMillis();
        packet.action = StringDecryptor._se_v1("").intern();
        packet.content = ret;
        packet.clientId = PushConfig.clientId;
        PushCore.Holder.getInstance().controller
                .sendItem(StringDecryptor._se_v1("").intern() + PushConfig.clientId, packet, false);
    }

    /**
     * Hands the message to MessageRouter with no checks of its own.
     */
    private static void forwardMessage(String action, String taskId, String messageId, String content) {
        MessageRouter.getInstance().forward(action, taskId, messageId, content);
    }

    /**
     * Returns whatever IntentRouter.dispatch decides for the action and ids.
     */
    public static boolean forwardCheck(String action, String taskId, String messageId) {
        return IntentRouter.getInstance().dispatch(action, taskId, messageId);
    }

    /**
     * Returns whatever IntentRouter.dispatchFeedback decides for the JSON and task bean.
     */
    private static boolean forwardFeedback(JSONObject jSONObject, PushTaskBean pushTaskBean) {
        return IntentRouter.getInstance().dispatchFeedback(jSONObject, pushTaskBean);
    }

    /**
     * Acts only when the intent carries the active extra set to true. It then marks the core
     * active, refreshes intentExtra (empty when absent) and resumes the router if the link is up.
     * A false value or a missing extra changes nothing, so this method never deactivates the core.
     */
    public static void handleModeIntent(Intent intent) {
        if (intent != null) {
            String activeKey = StringDecryptor._se_v1("").intern();
            if (intent.hasExtra(activeKey)) {
                boolean active = intent.getBooleanExtra(activeKey, false);
                String activeText = String.valueOf(active);
                DebugLog.log(StringDecryptor._se_v1("").intern().concat(activeText));
                if (!active) {
                    return;
                }
                PushCore.Holder.getInstance();
                PushCore.setActive(true);
                String extraKey = StringDecryptor._se_v1("").intern();
                PushConfig.intentExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
                if (PushConfig.pushActive) {
                    MessageRouter.getInstance().resume();
                }
            }
        }
    }

    /**
     * Schedules a connection check unless a retry delay between 1 and 10000 ms is already set; a
     * delay of 0 or one above 10000 lets the check be scheduled.
     */
    public static void scheduleRetry(String cause) {
        String reason = String.valueOf(cause);
        DebugLog.log(StringDecryptor._se_v1("").intern().concat(reason));
        if (PushConfig.retryDelay <= 10000L && PushConfig.retryDelay != 0L) {
            long retryDelay = PushConfig.retryDelay;
            DebugLog.log(StringDecryptor._se_v1("").intern() + PushConfig.retryDelay);
            return;
        }
        // Math.random lies in [0, 1), so the sum lies in [1000, 1100) and the int cast gives a
        // delay of 1000 to 1099 ms.
        int delay = (int) (Math.random() * 100.0 + 1000.0);
        long retryDelay = PushConfig.retryDelay;
        DebugLog.log(StringDecryptor._se_v1("").intern() + PushConfig.retryDelay
                + StringDecryptor._se_v1("").intern() + delay);
        ConnectCheckTask.getInstance().scheduleWithDelay(delay);
    }

    /**
     * Compares the intent action against five strings from StringDecryptor in order and runs the
     * first match; an unmatched action does nothing. Any throwable is logged and not passed on to
     * the caller.
     */
    private static void handleSystemAction(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        try {
            String action = intent.getAction();
            if (StringDecryptor._se_v1("").intern().equals(action)) {
                resetConnection();
                return;
            }
            if (StringDecryptor._se_v1("").intern().equals(action)) {
                IntentRouter.getInstance().route(intent);
                return;
            }
            if (StringDecryptor._se_v1("").intern().equals(action)) {
                // The executor is flushed only when connectionMode is not 0.
                if (PushSwitches.connectionMode != 0) {
                    TaskExecutor.getInstance().flush();
                }
            } else if (StringDecryptor._se_v1("").intern().equals(action)) {
                // Sets connectivityState to 1, where the last branch sets 0. It shuts the router
                // down if it is active, and schedules a retry only on API level 26 or higher.
                PushConfig.connectivityState = 1;
                IntentRouter.getInstance();
                if (IntentRouter.isActive()) {
                    IntentRouter.getInstance().shutdown();
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    scheduleRetry(StringDecryptor._se_v1("").intern());
                }
            } else if (StringDecryptor._se_v1("").intern().equals(action)) {
                PushConfig.connectivityState = 0;
            }
        } catch (Throwable t) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + t.toString());
        }
    }

    /**
     * Double-checked locking: the first read avoids the lock once the instance exists, and the
     * second check inside the lock stops two threads from both constructing it and refilling
     * messageHandlerMap.
     */
    public static PushCommandHandler getInstance() {
        if (actionManager == null) {
            synchronized (PushCommandHandler.class) {
                if (actionManager == null) {
                    actionManager = new PushCommandHandler();
                }
            }
        }
        return actionManager;
    }

    /**
     * Resets the controller connection with true, where the connect-error path in onEvent passes
     * false, and then shuts IntentRouter down if it is active.
     */
    public static void resetConnection() {
        PushCore.Holder.getInstance();
        PushController.resetConnection(true);

        IntentRouter.getInstance();
        if (IntentRouter.isActive()) {
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            IntentRouter.getInstance().shutdown();
        }
    }

    /**
     * Sends an empty BasicPacket under the client-id key with the last argument true, and returns
     * the result of sendItem.
     */
    public static int sendHeartbeat() {
        DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        return PushCore.Holder.getInstance().controller
                .sendItem(StringDecryptor._se_v1("").intern() + PushConfig.clientId, new BasicPacket(), true);
    }

    /**
     * Resends at most one cached task per call. The first entry in TaskCache order that is below
     * the retry limit and at least 20 s old is rebuilt into a packet, its count and timestamp are
     * raised and saved, and it is sent. Any exception, such as a payload that is not valid JSON,
     * ends the whole scan.
     */
    public static void autoFeedError() {
        String key = StringDecryptor._se_v1("").intern();
        try {
            for (TaskEntry item : TaskCache.getInstance().tasks) {
                // Example: with maxRetry 3, entries with count 2 or more are logged and skipped,
                // so only counts 0 and 1 can be resent.
                if (item.count >= PushSwitches.maxRetry - 1) {
                    DebugLog.log(StringDecryptor._se_v1("").intern() + item.count
                            + StringDecryptor._se_v1("").intern() + item.id);
                    continue;
                }
                // Example: an entry stamped at 50,000 ms is due at 70,000 ms. Because its
                // timestamp is reset to the attempt time below, the next resend waits another 20
                // s.
                if (item.timestamp + 20000L <= System.currentTimeMillis()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    String str4 = item.payload;
                    JSONObject jsonObject = new JSONObject(str4);

                    OutboundMessage packet = new OutboundMessage();
                    packet.command = 128;
                    packet.seqUUID = (int) currentTimeMillis;
                    packet.action = StringDecryptor._se_v1("").intern();
                    // Binary entries keep their bytes as Base64 under this key, and those are
                    // decoded back into packet.bytes. The removal changes only the parsed object,
                    // since content below comes from the stored payload string.
                    if (jsonObject.has(key)) {
                        packet.bytes = Base64.decode(jsonObject.optString(key).getBytes(), Base64.DEFAULT);
                        jsonObject.remove(key);
                    }
                    packet.content = item.payload;
                    packet.clientId = PushConfig.clientId;
                    DebugLog.log(StringDecryptor._se_v1("").intern() + item.payload);
                    TaskCache taskCache = TaskCache.getInstance();
                    long id = item.id;
                    long attemptTime = System.currentTimeMillis();
                    // The cached copy is found by id and updated in memory; the database write
                    // runs on the executor afterwards. A missing copy skips the update but the
                    // packet is still sent.
                    TaskEntry cached = taskCache.findTask(id);
                    if (cached != null) {
                        cached.timestamp = attemptTime;
                        cached.count++;
                        TaskExecutor.getInstance().submit(new TaskCacheUpdate(taskCache, TaskCache.toContentValues(cached), id), true, true);
                    }
                    PushCore.Holder.getInstance().controller
                            .sendItem(StringDecryptor._se_v1("").intern() + PushConfig.clientId, packet, false);
                    // Returning after one send limits each call to a single packet.
                    return;
                }
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecryptor._se_v1("").intern() + e.toString());
        }
    }

    /**
     * Sends a two-field JSON carrying the current time. It is not cached, so it is never resent
     * later.
     */
    public static void sendTimestampReport() {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            jSONObject.put(StringDecryptor._se_v1("").intern(), String.valueOf(currentTimeMillis));
        } catch (JSONException ignored) {
        }
        String ret = jSONObject.toString();

        OutboundMessage baseMessage = new OutboundMessage();
        baseMessage.command = 128;
        // As elsewhere, the cast keeps only the low 32 bits of the time.
        baseMessage.seqUUID = (int) currentTimeMillis;
        baseMessage.action = StringDecryptor._se_v1("").intern();
        baseMessage.content = ret;
        baseMessage.clientId = PushConfig.clientId;
        PushCore.Holder.getInstance().controller
                .sendItem(StringDecryptor._se_v1("").intern() + PushConfig.clientId, baseMessage, false);
        DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
    }

    /**
     * Deletes log files in a fixed directory whose date in the name lies more than six whole days
     * from today. A missing directory or a null listing returns at once.
     */
    public static void deleteExpiredLogs() {
        String logDir = StringDecryptor._se_v1("").intern();
        File file = new File(logDir);
        if (!file.exists()) {
            return;
        }
        String[] list = file.list();
        if (list == null) {
            return;
        }
        Locale locale = Locale.getDefault();
        String pattern = StringDecryptor._se_v1("").intern();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        String format = simpleDateFormat.format(new Date());
        String prefix = PushConfig.fileNamePrefix;
        // A null fileNamePrefix falls back to a default prefix from StringDecryptor.
        if (prefix == null) {
            prefix = StringDecryptor._se_v1("").intern();
        }
        int count = list.length;
        for (int index = 0; index < count; index++) {
            int length = list[index].length();
            // The last test requires exactly 15 characters after the prefix. The first of them is
            // skipped and the last four are dropped, leaving ten for the date text. Example: a
            // 5-character prefix in a 20-character name gives date text from index 6 up to 16.
            if (list[index].startsWith(prefix) && list[index].endsWith(StringDecryptor._se_v1("").intern())
                    && length > prefix.length() + 14 && prefix.equals(list[index].substring(0, length - 15))) {
                String fileName = list[index];
                int start = prefix.length() + 1;
                length -= 4;
                String dateText = fileName.substring(start, length);
                // A name whose date text does not parse is skipped silently, as is any other error
                // for that file.
                try {
                    Date parse = simpleDateFormat.parse(dateText);
                    // Both dates pass through the same pattern, and integer division drops partial
                    // days: 6 days and 23 hours counts as 6 and the file is kept, while 7 days
                    // deletes it. Math.abs also removes files dated more than six days ahead.
                    if (Math.abs((simpleDateFormat.parse(format).getTime() - parse.getTime()) / 86400000L) > 6L) {
                        String path = logDir + list[index];
                        File logFile = new File(path);
                        if (logFile.exists()) {
                            logFile.delete();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Runs the hourly upkeep when its hour has passed; the timers call this at each run. */
    public static void initDelegates() {
        if (cacheCleaner.isExpired()) {
            // The last-run time is recorded before perform, so it is updated even if perform
            // throws.
            cacheCleaner.setLastTime(System.currentTimeMillis());
            cacheCleaner.perform();
            UploadScheduler.getInstance().schedule();
        }
    }

    /**
     * Delegates to PushCheck.updateScreenState.
     */
    public static void updateScreenState() {
        PushCheck.updateScreenState();
    }

    /**
     * Does nothing while debug logging is enabled. Otherwise, once PushConfig.checkTime lies in
     * the past, each call switches the setting off through SettingsStore.
     */
    public static void flushCache() {
        if (DebugLog.enabled) {
            return;
        }
        if (PushConfig.checkTime < System.currentTimeMillis()) {
            SettingsStore.getInstance().setEnabled(false);
            boolean checkFlag = PushConfig.checkFlag;
        }
    }

    /** Drops the service-start records once they have grown old, by the rule that reading them applies. */
    public static void cleanOldRecords() {
        FileStore.readRecordHistory();
    }

    /**
     * Each flag keeps the result of submit, so a submission that returned false is tried again on
     * the next call while a successful one is not repeated. PushCore.start runs on every call
     * while resetScheduled is false.
     */
    public static void checkSchedule() {
        if (!PushConfig.heartbeatScheduled) {
            PushConfig.heartbeatScheduled = TaskExecutor.getInstance().submit(HeartbeatTask.getInstance(), false, true);
        }
        if (!PushConfig.connectCheckScheduled) {
            PushConfig.connectCheckScheduled = TaskExecutor.getInstance().submit(ConnectCheckTask.getInstance(), true, true);
        }
        if (!PushConfig.resetScheduled) {
            PushCore.Holder.getInstance().start();
        }
    }

    private static boolean isSupported() {
        return false;
    }

    @Override
    public final void onStart() {
    }

    /**
     * For the six listed packet types it runs the pending connection tasks named after the message
     * class. For client, notify and payload messages it also clears the retry delay and starts the
     * host entry. The registered action, if any, then handles the message; only null returns
     * false.
     */
    @Override
    public final boolean handleMessage(BaseMessage baseMessage) {
        if (baseMessage == null) {
            return false;
        }

        // A type with no entry gives null, and the message then gets only the steps around the
        // delegation.
        BaseAction action = messageHandlerMap.get(baseMessage.messageType);

        if ((baseMessage instanceof ResultPacket) || (baseMessage instanceof ClientPacket) || (baseMessage instanceof NotifyPacket)
                || (baseMessage instanceof PayloadMessage) || (baseMessage instanceof BasicPacket) || (baseMessage instanceof CommandPacket)) {
            baseMessage.getClass().getName();
            DebugLog.log(StringDecryptor._se_v1("").intern() + baseMessage.getClass().getName()
                    + StringDecryptor._se_v1("").intern());
            ConnectionManager.getInstance().runTasks(baseMessage.getClass().getName());
        }

        if ((baseMessage instanceof ClientPacket) || (baseMessage instanceof NotifyPacket) || (baseMessage instanceof PayloadMessage)) {
            // A zero retryDelay is not skipped by scheduleRetry, so the next call there schedules
            // a check again.
            PushConfig.retryDelay = 0L;
            com.igexin.push.connection.ConnectionManager.getInstance().getHostEntry().start();
        }

        if (action != null) {
            action.handleMessage(baseMessage);
        }

        // Runs after every non-null message, whether or not an action was found.
        HeartbeatTask.getInstance().scheduleDelayed();
        return true;
    }

    /**
     * Always returns false. Messages are queued on the controller only when a controller exists. A
     * connect error resets the host entry, the state and the queued packets, and a connection loss
     * pauses delivery and decides whether to reconnect.
     */
    @Override
    public final boolean onEvent(Object event) {
        PushController controller = PushCore.Holder.getInstance().controller;

        if ((event instanceof BaseMessage) && (controller != null)) {
            PushController.enqueueTask((BaseMessage) event);
        } else if (event instanceof ConnectErrorEvent) {
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            // The host entry is cleared, the state set to DISCONNECTED and the entry refreshed, in
            // that order, before the controller is reset with false.
            com.igexin.push.connection.ConnectionManager.getInstance().getHostEntry().clearState();

            ConnectorPolicy entry = com.igexin.push.connection.ConnectionManager.getInstance().getHostEntry();
            ConnectionStateManager.getInstance().setState(ConnectionStateManager.State.DISCONNECTED);
            entry.refresh();

            if (controller.connected) {
                DebugLog.log(PushController.logTag + StringDecryptor._se_v1("").intern());
            } else {
                DebugLog.log(PushController.logTag + StringDecryptor._se_v1("").intern());
            }

            // Tasks of the Packet class are removed from the executor queue through removeTasks; a
            // null queue skips this step.
            ScheduleQueue<Task> scheduleQueue = TaskExecutor.getInstance().taskQueue;
            if (scheduleQueue != null) {
                scheduleQueue.removeTasks(Packet.class);
            }
            PushController.resetConnection(false);
        } else if (event instanceof ConnectionLostEvent) {
            DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);

            // Delivery is paused only on the first loss while active, because the flag is cleared
            // here.
            if (PushConfig.pushActive) {
                PushConfig.pushActive = false;
                DebugLog.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                MessageRouter.getInstance().pause();
            }

            // Set on every loss, whatever the reconnect decision below.
            Codec.version = -1;
            // A stop request takes precedence and is logged remotely. Otherwise a reconnect goes
            // through refreshHeartbeat only when the network is available and reconnectAllowed is
            // set; every other case is only logged.
            if (PushConfig.shouldStop) {
                DebugLog.log(PushController.logTag + StringDecryptor._se_v1("").intern());
                LogServiceClient.getInstance().log(StringDecryptor._se_v1("").intern());
            } else if (PushCheck.isNetworkAvailable()) {
                if (PushConfig.reconnectAllowed) {
                    PushController.refreshHeartbeat();
                } else {
                    DebugLog.log(PushController.logTag + StringDecryptor._se_v1("").intern());
                }
            } else {
                DebugLog.log(PushController.logTag + StringDecryptor._se_v1("").intern());
            }
        }

        return false;
    }

    @Override
    public final void onStop() {
    }

    /**
     * Builds and sends a device report on the task executor a limited number of times per day. The
     * stored report count is reset when more than 24 hours have passed since lastDailyCheck, and
     * nothing is submitted once startupAttempts exceeds 5.
     */
    public final void reportStatisticsSnapshot() {
        try {
            // Example: with lastDailyCheck at 0 and now at 86,400,001 ms the result is 1, above
            // zero, so the count is reset and the reset time stored.
            if (System.currentTimeMillis() - PushConfig.lastDailyCheck - 86400000L > 0L) {
                SettingsStore.getInstance().setReportCount(0);
                SettingsStore.getInstance().setReportResetTime(System.currentTimeMillis());
            }

            // The check reads PushConfig.startupAttempts while the increment goes through
            // SettingsStore. Values 0 to 5 pass, allowing six submissions between resets.
            if (PushConfig.startupAttempts > 5) return;
            SettingsStore.getInstance().setReportCount(PushConfig.startupAttempts + 1);

            // The report is built off the caller's thread. Any throwable inside runTask or while
            // submitting is swallowed, after the count has already been raised.
            TaskExecutor.getInstance().submit(new BaseTask() {
                private boolean active = true;

                @Override
                public final void runTask() {
                    DeviceInfo.collectInfo();

                    try {
                        // ClientInfo supplies the fields and the one timestamp used for the
                        // report, the cache entry and seqUUID alike.
                        ClientInfo clientInfo = new ClientInfo();
                        long timestamp = clientInfo.timestamp;

                        JSONObject jSONObject = new JSONObject();
                        // Null fields are written as empty strings, so every key is present in the
                        // JSON.
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.channel == null) ? "" : clientInfo.channel);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.appKey == null) ? "" : clientInfo.appKey);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.appSecret == null) ? "" : clientInfo.appSecret);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.appId == null) ? "" : clientInfo.appId);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.deviceId == null) ? "" : clientInfo.deviceId);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.appVersion == null) ? "" : clientInfo.appVersion);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.model == null) ? "" : clientInfo.model);
                        jSONObject.put(StringDecryptor._se_v1("").intern(),
                                StringDecryptor._se_v1("").intern() + ((clientInfo.sdkType == null) ? "" : clientInfo.sdkType));
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.brand == null) ? "" : clientInfo.brand);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.pkgName == null) ? "" : clientInfo.pkgName);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.osVersion == null) ? "" : clientInfo.osVersion);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (clientInfo.clientId == null) ? "" : clientInfo.clientId);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getNetworkInfo());
                        jSONObject.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getSimInfo());
                        jSONObject.put(StringDecryptor._se_v1("").intern(), TextUtils.isEmpty(clientInfo.pushToken) ? "" : clientInfo.pushToken);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), (PushConfig.deviceToken == null) ? "" : PushConfig.deviceToken);
                        String className = PushServiceManager.Holder.getInstance().getServiceClass(PushConfig.context).getName();
                        // The service class name is added only when it differs from the default
                        // one.
                        if (!PushConstants.SERVICE_CLASS_NAME.equals(className)) {
                            jSONObject.put(StringDecryptor._se_v1("").intern(), className);
                        }
                        PushServiceManager.Holder.getInstance();
                        String provider = PushServiceManager.getServiceProvider(PushConfig.context);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), provider);
                        jSONObject.put(StringDecryptor._se_v1("").intern(), PushCheck.isNotificationEnabled(PushConfig.context) ? 1 : 0);
                        jSONObject.put(StringDecryptor._se_v1("").intern(),
                                CryptoUtil.decodeString(PushConfig.deviceKey, "")
                                        .replaceAll(StringDecryptor._se_v1("").intern(), ""));
                        // The outer object wraps the device data together with a type field and
                        // the timestamp as a string.
                        JSONObject report = new JSONObject();
                        report.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                        report.put(StringDecryptor._se_v1("").intern(), String.valueOf(clientInfo.timestamp));
                        report.put(StringDecryptor._se_v1("").intern(), jSONObject);
                        String reportText = report.toString();
                        DebugLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(reportText)));

                        TaskCache taskCache = TaskCache.getInstance();
                        if (taskCache != null) {
                            // Cached with type 5 and the ClientInfo time, so autoFeedError can
                            // resend it. A null cache skips caching, but the send still happens.
                            taskCache.addTask(new TaskEntry(timestamp, reportText, (byte) 5, timestamp));
                        }

                        OutboundMessage baseMessage = new OutboundMessage();
                        baseMessage.command = 128;
                        baseMessage.seqUUID = (int) timestamp;
                        baseMessage.action = StringDecryptor._se_v1("").intern();
                        baseMessage.content = reportText;
                        baseMessage.clientId = PushConfig.clientId;
                        PushCore.Holder.getInstance().controller
                                .sendItem(StringDecryptor._se_v1("").intern() + PushConfig.clientId, baseMessage, false);

                        // When CryptoUtil.verify rejects the stored id and value pair, the value
                        // is written back through SettingsStore.
                        if (!CryptoUtil.verify(PushConfig.storedId, PushConfig.storedValue)) {
                            SettingsStore.getInstance().setStoredValue(PushConfig.storedValue);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, false, true);
        } catch (Throwable ignored) {
        }
    }
}
