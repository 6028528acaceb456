/*
 * Handles a push action that stops an earlier task, keyed by a cache key. parseAction builds a
 * StopTaskActionBean from JSON. executeAction looks the key up in the push database, marks the
 * matching in-memory task bean as stopped, deletes its row, cancels its notification and drops a
 * matching cache entry. If nothing was cancelled and the cancelAll flag is set, it clears all
 * notifications and may call a static method by reflection, chosen by the assist push provider's
 * brand code. It then forwards control to the follow-up action; the lookup reads
 * PushConfig.taskBeans and PushConfig.notificationIds, and the cancel steps also change
 * notificationIds.
 */
package com.igexin.push.core.action;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.log.DebugLog;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.bean.StopTaskActionBean;
import com.igexin.push.core.cache.PushTask;
import com.igexin.push.core.cache.PushTaskCache;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class StopTaskAction implements PushMessageInterface {

    /**
     * Prefix joined with the class name; every log line in this class starts with it.
     */
    private static final String logTag = StringDecryptor.decrypt("").intern() + StopTaskAction.class.getName();

    /**
     * Deletes the rows matching cacheKey; any Throwable is logged and swallowed, so a database
     * failure never reaches the caller.
     */
    private static void removeRecord(String cacheKey) {
        try {
            DebugLog.log(logTag + StringDecryptor.decrypt("").intern() + cacheKey);
            PushCore.instance.getInstance().database.delete(StringDecryptor.decrypt("").intern(), new String[]{StringDecryptor.decrypt("").intern()}, new String[]{cacheKey});
        } catch (Throwable e) {
            DebugLog.log(logTag + StringDecryptor.decrypt("").intern() + e.toString());
        }
    }

    @Override
    public boolean executeAction(PushTaskBean bean, BaseActionBean actionBean) {
        String columnName = StringDecryptor.decrypt("").intern();
        String tableName = StringDecryptor.decrypt("").intern();
        boolean ret;
        // The cast expects the bean that parseAction built; any other BaseActionBean type throws a
        // ClassCastException, which nothing here catches.
        StopTaskActionBean stopActionBean = (StopTaskActionBean) actionBean;
        String cacheKey = stopActionBean.cacheKey;
        String serviceName = StringDecryptor.decrypt("").intern();
        NotificationManager mNotificationManager = (NotificationManager) PushConfig.context.getSystemService(serviceName);
        // ret becomes true only when one specific notification is cancelled, and a true value
        // skips the cancelAll branch below.
        ret = false;
        // A null or empty cacheKey skips the whole lookup, so only the cancelAll branch can act.
        if (!TextUtils.isEmpty(cacheKey)) {
            Cursor cursor = null;
            try {
                // Only the first row of the result is read.
                cursor = PushCore.instance.getInstance().database.query(tableName, new String[]{columnName}, new String[]{cacheKey}, StringDecryptor.decrypt("").intern());
                String uniqueKey = "";
                if (cursor != null && cursor.moveToFirst()) {
                    uniqueKey = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("").intern()));
                    // The joined key is the index into PushConfig.taskBeans; with no row it stays
                    // empty and the block below is skipped.
                    uniqueKey = PushCommandHandler.getInstance().join(cacheKey, uniqueKey);
                }
                if (!uniqueKey.equals("")) {
                    PushTaskBean oldTaskBean = PushConfig.taskBeans.get(uniqueKey);
                    if (oldTaskBean != null) {
                        // The bean is flagged as stopped before its database row is deleted, and a
                        // failed delete is only logged.
                        oldTaskBean.setStop(true);
                        try {
                            DebugLog.log(logTag + StringDecryptor.decrypt("").intern() + cacheKey);
                            PushCore.instance.getInstance().database.delete(tableName, new String[]{columnName}, new String[]{cacheKey});
                        } catch (Throwable e) {
                            DebugLog.log(logTag + StringDecryptor.decrypt("").intern() + e.toString());
                        }
                        String id = String.valueOf(oldTaskBean.getPerActionid());
                        // Three checks must all pass: the per-action id differs from the constant,
                        // that action's type equals serviceName, and notificationIds holds an id
                        // for cacheKey.
                        if (!id.equals(StringDecryptor.decrypt("").intern()) && oldTaskBean.getBaseAction(id).getType().equals(serviceName) && PushConfig.notificationIds.containsKey(cacheKey)) {
                            mNotificationManager.cancel(PushConfig.notificationIds.get(cacheKey));
                            // Removing the mapping keeps a repeated stop from cancelling the same
                            // id again.
                            PushConfig.notificationIds.remove(cacheKey);
                            ret = true;
                        }
                        try {
                            // Only the entry stored under this fixed id is checked, and it is
                            // removed only when its cache key matches; any failure is ignored.
                            PushTask task = PushTaskCache.getInstance().getEntry(Long.valueOf(11111111L));
                            if (task != null && task.getCacheKey().equals(cacheKey)) {
                                PushTaskCache.getInstance().removeEntry(task);
                            }
                        } catch (Throwable th) {
                        }
                    }
                }
            } catch (Throwable th) {
            }
            // Closing sits outside the try, so it still runs when the lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // Fallback used when no specific notification was cancelled and the action asks to
            // cancel all.
            if (!ret && stopActionBean.cancelAll) {
                DebugLog.log(logTag + StringDecryptor.decrypt("").intern());
                mNotificationManager.cancelAll();
                AssistPushManager assist = AssistPushManager.getInstance();
                Context context = PushConfig.context;
                // Each of the two brand codes maps to its own class, but both use the same method
                // name, called statically (null receiver) with the Context; errors are logged and
                // a log line follows either way.
                if (assist.pushProvider != null && assist.pushProvider.isSupport()) {
                    String errorPrefix = StringDecryptor.decrypt("").intern();
                    String assistMethod = StringDecryptor.decrypt("").intern();
                    if (assist.pushProvider.getBrandCode().equals(StringDecryptor.decrypt("").intern())) {
                        try {
                            Method method = Class.forName(StringDecryptor.decrypt("").intern()).getDeclaredMethod(assistMethod, new Class[]{Context.class});
                            method.invoke(null, new Object[]{context});
                        } catch (Throwable th) {
                            DebugLog.log(errorPrefix + th.toString());
                        }
                        DebugLog.log(StringDecryptor.decrypt("").intern());
                    } else if (assist.pushProvider.getBrandCode().equals(StringDecryptor.decrypt("").intern())) {
                        try {
                            Method method = Class.forName(StringDecryptor.decrypt("").intern()).getDeclaredMethod(assistMethod, new Class[]{Context.class});
                            method.invoke(null, new Object[]{context});
                        } catch (Throwable th) {
                            DebugLog.log(errorPrefix + th.toString());
                        }
                        DebugLog.log(StringDecryptor.decrypt("").intern());
                    }
                }
            }
        } catch (Throwable th) {
        }

        // An empty follow-up id skips forwarding, and the method returns true whether or not
        // anything was stopped.
        if (!actionBean.getDoActionId().equals("")) {
            PushCommandHandler.getInstance().forwardCheck(bean.getTaskId(), bean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        String data_key = StringDecryptor.decrypt("").intern();
        String id = StringDecryptor.decrypt("").intern();
        String d_id = StringDecryptor.decrypt("").intern();
        try {
            // All three keys are required; if any is missing, or getString throws, the result is
            // null.
            if (!jsonObject.has(d_id) || !jsonObject.has(id) || !jsonObject.has(data_key)) {
                return null;
            }
            StopTaskActionBean taskActionBean = new StopTaskActionBean();
            taskActionBean.setType(StringDecryptor.decrypt("").intern());
            taskActionBean.setActionId(jsonObject.getString(id));
            taskActionBean.setDoActionId(jsonObject.getString(d_id));
            taskActionBean.cacheKey = jsonObject.getString(data_key);
            // optBoolean yields false when the key is absent, so cancelAll is off by default.
            taskActionBean.cancelAll = jsonObject.optBoolean(StringDecryptor.decrypt("").intern());
            return taskActionBean;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean actionBean) {
        // No preparation is needed, so every action is ready at once.
        return ActionPrepareState.success;
    }
}
