/*
 * Parses an intent URI action and runs it as an activity launch confined to the host app's own
 * package. prepareExecuteAction and executeAction both parse the URI with Intent.parseUri, pass it
 * through restrictToOwnPackage, add NEW_TASK and ask PushCheck.canResolveActivity. A resolvable
 * intent is started and its doActionId forwarded to PushCommandHandler. An unresolvable intent or
 * any Throwable forwards fallbackDoActionId instead, and prepareExecuteAction then returns stop.
 */
package com.igexin.push.core.action;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.action2.IntentUriActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class IntentUriAction implements PushMessageInterface {

    private static final String logPrefix = ConfigConstants.LOG_TAG;

    /**
     * Confines an intent to the host package: drops a component naming another package, sets the
     * package, and strips the URI grant flags so the launched activity gets no read or write grant
     * on URIs the intent carries.
     */
    private static void restrictToOwnPackage(Intent intent) {
        String ownPackage = PushConfig.context.getPackageName();
        // With a selector present Android resolves the selector instead, so the package set below
        // would not decide which activity is chosen.
        intent.setSelector(null);
        ComponentName component = intent.getComponent();
        if (component != null && !ownPackage.equals(component.getPackageName())) {
            intent.setComponent(null);
        }
        intent.setPackage(ownPackage);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    @Override
    public boolean executeAction(PushTaskBean task, BaseActionBean action) {

        IntentUriActionBean intentUriAction = (IntentUriActionBean) action;

        try {
            // Flags 0 parses the string as a plain intent URI; a malformed string throws
            // URISyntaxException, which the Throwable catch handles.
            Intent intent = Intent.parseUri(intentUriAction.uri, 0);
            restrictToOwnPackage(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Checking first sends an unresolvable intent to the fallback id instead of letting
            // startActivity throw.
            if (com.igexin.push.check.PushCheck.canResolveActivity(intent, PushConfig.context)) {
                PushConfig.context.startActivity(intent);
                // Forwarded only after startActivity returns normally; if it throws, the catch
                // forwards the fallback id instead.
                PushCommandHandler.getInstance().forwardCheck(
                        task.getTaskId(),
                        task.getMessageId(),
                        intentUriAction.getDoActionId()
                );
            } else {
                DebugLog.log(logPrefix + StringDecryptor.decrypt("").intern());
                PushCommandHandler.getInstance().forwardCheck(
                        task.getTaskId(),
                        task.getMessageId(),
                        intentUriAction.fallbackDoActionId
                );
            }
        } catch (Throwable t) {
            t.getMessage();
            DebugLog.log(logPrefix + StringDecryptor.decrypt("").intern() + t.getMessage());
            PushCommandHandler.getInstance().forwardCheck(
                    task.getTaskId(),
                    task.getMessageId(),
                    intentUriAction.fallbackDoActionId
            );
        }
        // Returns true on success and on every failure path alike.
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonAction) {
        // 动作定义里面应该包含
        String fallbackAction = StringDecryptor.decrypt("").intern();         // 拉起当前模块失败后的动作
        String intentUri = StringDecryptor.decrypt("").intern();              // intent uri string
        String actionKey = StringDecryptor.decrypt("").intern();              // 当前动作key
        String fallbackActionKey = StringDecryptor.decrypt("").intern();      // 当前拉起成功后的动作

        try {
            // All five keys must be present, even though only four values are read below.
            if (!jsonAction.has(fallbackActionKey)
                    || !jsonAction.has(actionKey)
                    || !jsonAction.has(StringDecryptor.decrypt("").intern())
                    || !jsonAction.has(intentUri)
                    || !jsonAction.has(fallbackAction)) {
                return null;
            }
            // optString yields an empty string for a missing or null value, which the empty check
            // then rejects.
            String uri = jsonAction.optString(intentUri);

            if (TextUtils.isEmpty(uri)) {
                return null;
            }

            IntentUriActionBean bean = new IntentUriActionBean();
            bean.setType(StringDecryptor.decrypt("").intern());
            bean.setActionId(jsonAction.getString(actionKey));
            bean.setDoActionId(jsonAction.getString(fallbackActionKey));
            bean.uri = uri;
            bean.fallbackDoActionId = jsonAction.optString(fallbackAction);
            return bean;
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        IntentUriActionBean intentUriAction = (IntentUriActionBean) baseActionBean;
        try {
            // Repeats the parse, restriction and resolve check of executeAction; changes to one
            // must be mirrored in the other or the two will disagree on which intents can run.
            Intent intent = Intent.parseUri(intentUriAction.uri, 0);
            restrictToOwnPackage(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (com.igexin.push.check.PushCheck.canResolveActivity(intent, PushConfig.context)) {
                return ActionPrepareState.success;
            } else {
                DebugLog.log(logPrefix + StringDecryptor.decrypt("").intern());
                PushCommandHandler.getInstance().forwardCheck(
                        pushTaskBean.getTaskId(),
                        pushTaskBean.getMessageId(),
                        intentUriAction.fallbackDoActionId
                );
                // The fallback id is already forwarded before stop is returned.
                return ActionPrepareState.stop;
            }
        } catch (Throwable t) {
            DebugLog.log(logPrefix + StringDecryptor.decrypt("").intern() + t.toString());
            PushCommandHandler.getInstance().forwardCheck(
                    pushTaskBean.getTaskId(),
                    pushTaskBean.getMessageId(),
                    intentUriAction.fallbackDoActionId
            );
            return ActionPrepareState.stop;
        }
    }
}
