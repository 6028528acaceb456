package com.igexin.push.core;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.check.ComponentHelper;
import com.igexin.push.core.action.ActivityUriAction;
import com.igexin.push.core.action.AppLaunchAction;
import com.igexin.push.core.action.IntentUriAction;
import com.igexin.push.core.action.StopTaskAction;
import com.igexin.push.core.action2.ActionLabel;
import com.igexin.push.core.action2.IntentUriActionBean;
import com.igexin.push.core.action2.UrlBuilder;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.bean.StopTaskActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.GTIntentService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the actions of push messages, one after the other, and hands intents to the app's GTIntentService.
 * An intent that can't be handed on waits in the pending list for an hour.
 */
public final class IntentRouter {
    static final long PENDING_TTL_MS = 3600000L;

    private static final IntentRouter INSTANCE = new IntentRouter();
    private static volatile boolean active;

    private final Map<Class<? extends BaseActionBean>, PushMessageInterface> actions = new HashMap<>();
    final List<Pair<Long, Intent>> pending = new ArrayList<>();

    private IntentRouter() {
        actions.put(UrlBuilder.class, new ActivityUriAction());
        actions.put(ActionLabel.class, new AppLaunchAction());
        actions.put(IntentUriActionBean.class, new IntentUriAction());
        actions.put(StopTaskActionBean.class, new StopTaskAction());
    }

    public static IntentRouter getInstance() {
        return INSTANCE;
    }

    /** True while the app's intent service has been started and not shut down. */
    public static boolean isActive() {
        return active;
    }

    /** Runs the action actionId of the message (taskId, messageId); false when it is unknown or stopped. */
    public boolean dispatch(String taskId, String messageId, String actionId) {
        PushTaskBean task = PushConfig.taskBeans.get(PushCommandHandler.join(taskId, messageId));
        if (task == null || task.isStop()) {
            return false;
        }
        BaseActionBean action = task.getBaseAction(actionId);
        PushMessageInterface handler = action == null ? null : actions.get(action.getClass());
        if (handler == null) {
            return false;
        }
        task.setPerActionid(task.getCurrentActionid());
        try {
            task.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException ignored) {
        }
        if (handler.prepareExecuteAction(task, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return handler.executeAction(task, action);
    }

    /** Hands the server's feedback on a message to the app. */
    public boolean dispatchFeedback(JSONObject json, PushTaskBean task) {
        Intent intent = new Intent();
        intent.putExtra(StringDecryptor._se_v1("").intern(), task.getTaskId());
        intent.putExtra(StringDecryptor._se_v1("").intern(), task.getMessageId());
        intent.putExtra(StringDecryptor._se_v1("").intern(), json.toString());
        return route(intent);
    }

    /** Starts the app's GTIntentService with the intent; keeps it pending when the app declares none. */
    public synchronized boolean route(Intent intent) {
        Class service = serviceClass();
        if (service == null) {
            pending.add(new Pair<>(System.currentTimeMillis(), intent));
            return false;
        }
        intent.setClass(PushConfig.context, service);
        PushConfig.context.startService(intent);
        active = true;
        return true;
    }

    public synchronized void shutdown() {
        Class service = serviceClass();
        if (service != null) {
            PushConfig.context.stopService(new Intent(PushConfig.context, service));
        }
        active = false;
    }

    /** Tries the pending intents again. */
    public synchronized void clearPending() {
        List<Pair<Long, Intent>> waiting = new ArrayList<>(pending);
        pending.clear();
        for (Pair<Long, Intent> entry : waiting) {
            if (!route(entry.second)) {
                pending.set(pending.size() - 1, entry);
            }
        }
    }

    /** Drops the pending intents older than an hour. */
    public synchronized void clearExpired() {
        long now = System.currentTimeMillis();
        for (Iterator<Pair<Long, Intent>> it = pending.iterator(); it.hasNext(); ) {
            if (now - it.next().first > PENDING_TTL_MS) {
                it.remove();
            }
        }
    }

    private static Class serviceClass() {
        if (PushConfig.context == null) {
            return null;
        }
        Pair<ServiceInfo, Class> found = ComponentHelper.findServiceForClass(PushConfig.context, GTIntentService.class);
        return found == null ? null : found.second;
    }
}
