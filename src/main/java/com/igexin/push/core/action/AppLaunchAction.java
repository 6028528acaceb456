/*
 * Builds an ActionLabel from JSON and, on execution, notifies TaskNotifier, optionally launches an
 * app, then forwards a follow-up action id. executeAction treats an empty value or one equal to
 * PushConfig.defaultLabel as the default app and launches PushCheck-free
 * PushConfig.defaultPackage. Any other value is used as the label, and action.name is launched
 * only if PushCheck.hasLaunchIntent confirms it. launchPackage resolves the package's activity for
 * a decrypted action and category pair and starts the first match in a new task, swallowing any
 * failure. prepareExecuteAction always reports success.
 */
package com.igexin.push.core.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.TaskNotifier;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.action2.ActionLabel;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLaunchAction implements PushMessageInterface {
    private static final String EMPTY = "";

    /**
     * 启动指定包名应用的启动页，找不到时不做任何处理
     */
    private static void launchPackage(Context context, String packageName) {
        String launchCategory = StringDecryptor.decrypt(EMPTY).intern();
        String launchAction = StringDecryptor.decrypt(EMPTY).intern();
        try {
            // first check the package is installed
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);

            Intent intentToResolve = new Intent(launchAction, null);
            intentToResolve.addCategory(launchCategory);
            intentToResolve.setPackage(info.packageName);

            // With no matching activity, next() throws NoSuchElementException, which is also
            // caught, so the null check only guards a null list element.
            ResolveInfo ri = context.getPackageManager().queryIntentActivities(intentToResolve, 0).iterator().next();

            if (ri != null) {
                String finalActivityPackage = ri.activityInfo.packageName;
                String finalActivityClassName = ri.activityInfo.name;

                // run
                Intent launcher = new Intent(launchAction);
                launcher.addCategory(launchCategory);
                // NEW_TASK is needed because PushConfig.context is used as the starter rather than
                // an activity.
                launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launcher.setComponent(new ComponentName(finalActivityPackage, finalActivityClassName));
                context.startActivity(launcher);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 具体的应用拉起动作
     */
    @Override
    public boolean executeAction(PushTaskBean bean, BaseActionBean trigger) {
        // Null input counts as handled: the caller sees true and nothing is notified or launched.
        if (bean == null || trigger == null) {
            return true;
        }

        boolean isDefaultApp;
        ActionLabel action = (ActionLabel) trigger;
        String realName;
        // Example: value "" or equal to PushConfig.defaultLabel selects the default app and its
        // label; any other value, say "promo", is used as given with isDefaultApp false.
        if (action.value.equals(EMPTY)) {
            isDefaultApp = true;
            realName = PushConfig.defaultLabel;
        } else if (PushConfig.defaultLabel.equals(action.value)) {
            isDefaultApp = true;
            realName = PushConfig.defaultLabel;
        } else {
            isDefaultApp = false;
            realName = action.value;
        }

        DebugLog.log(StringDecryptor.decrypt(EMPTY).intern() + isDefaultApp + StringDecryptor.decrypt(EMPTY).intern() + realName);
        // Only actions whose type equals this string ask for a package launch; other types just
        // notify and forward.
        String asPackage = StringDecryptor.decrypt(EMPTY).intern();

        try {
            if (isDefaultApp) {
                // The notification is sent before any launch and regardless of whether the launch
                // works.
                TaskNotifier.getInstance().notifyTask(bean.getTaskId(), bean.getMessageId(), realName, null);
                // The default branch launches PushConfig.defaultPackage and ignores action.name.
                if (((ActionLabel) trigger).type.equals(asPackage)) {
                    String packageName = PushConfig.defaultPackage;
                    AppLaunchAction.launchPackage(PushConfig.context, packageName);
                }
                if (action.getDoActionId() != null) {
                    PushCommandHandler.getInstance().forwardCheck(
                            bean.getTaskId(),
                            bean.getMessageId(),
                            action.getDoActionId());
                }
            } else {
                TaskNotifier.getInstance().notifyTask(bean.getTaskId(), bean.getMessageId(), realName, null);
                // done is false only when a launch was requested but hasLaunchIntent rejected the
                // package; an action that requests no launch counts as done.
                boolean done = false;
                if (action.type.equals(asPackage)) {
                    if (com.igexin.push.check.PushCheck.hasLaunchIntent(action.name)) {
                        AppLaunchAction.launchPackage(PushConfig.context, ((ActionLabel) trigger).name);
                        done = true;
                    }
                } else {
                    done = true;
                }
                // On that failure the id in action.key is forwarded instead of the doActionId.
                if (!done) {
                    if (action.key != null) {
                        PushCommandHandler.getInstance().forwardCheck(
                                bean.getTaskId(),
                                bean.getMessageId(),
                                action.key);
                    }
                } else {
                    if (action.getDoActionId() != null) {
                        PushCommandHandler.getInstance().forwardCheck(
                                bean.getTaskId(),
                                bean.getMessageId(),
                                action.getDoActionId());
                    }
                }
            }
        } catch (Exception e) {
        }

        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonAction) {

        String appName = StringDecryptor.decrypt(EMPTY).intern();
        // The local named value holds the key whose content goes into action.type, and type holds
        // the key for action.value; they are crossed relative to the fields.
        String value = StringDecryptor.decrypt(EMPTY).intern();
        String type = StringDecryptor.decrypt(EMPTY).intern();
        String packageNameKey = StringDecryptor.decrypt(EMPTY).intern();

        try {
            ActionLabel action = new ActionLabel();
            action.setType(StringDecryptor.decrypt(EMPTY).intern());
            // The action and follow-up ids are required: a missing key throws JSONException and
            // the method returns null, while the four fields below are optional.
            action.setActionId(jsonAction.getString(StringDecryptor.decrypt(EMPTY).intern()));
            action.setDoActionId(jsonAction.getString(StringDecryptor.decrypt(EMPTY).intern()));

            if (jsonAction.has(appName)) {
                // This key holds a nested object, and the name is read from one field inside it.
                JSONObject tmp = jsonAction.getJSONObject(appName);
                action.name = tmp.getString(StringDecryptor.decrypt(EMPTY).intern());
            }
            if (jsonAction.has(value)) {
                action.type = jsonAction.getString(value);
            }
            if (jsonAction.has(type)) {
                action.value = jsonAction.getString(type);
            }
            if (jsonAction.has(packageNameKey)) {
                action.key = jsonAction.getString(packageNameKey);
            }
            return action;
        } catch (JSONException e) {
        }

        return null;
    }


    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {

        return ActionPrepareState.success;
    }
}
