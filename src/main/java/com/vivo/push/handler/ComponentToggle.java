/*
 * Sets the enabled state of this package's own push service and broadcast receiver from a config
 * command, and only acts when the current process name differs from the package name. The
 * command's page value drives the service and its size value drives the receiver: 2 disables the
 * component, 1 enables it, and 0 resets it to the state declared in the manifest. Each component
 * is found by resolving an intent limited to this package, and only the first match is changed.
 * Every change passes DONT_KILL_APP, so the app keeps running. The page step always runs before
 * the size step.
 */
package com.vivo.push.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.message.ConfigCommand;
import com.vivo.push.sdk.SdkController;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;

import java.util.List;

final class ComponentToggle extends BaseCommandHandler {
    ComponentToggle(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void onHandle(PushCommand pushCommand) {
        // A null process name also fails the equals check below, so the handler then proceeds as
        // if in a secondary process.
        String processName = AppUtils.getProcessName(this.context);
        if (!this.context.getPackageName().equals(processName)) {
            // The command must be a ConfigCommand, or this cast throws ClassCastException.
            ConfigCommand configCommand = (ConfigCommand) pushCommand;
            // Values other than 0, 1 and 2 in page or size leave that component untouched.
            int page = configCommand.getPage();
            int size = configCommand.getSize();
            String message = new StringBuilder(StringDecryptor.decrypt("").intern()).append(page).append(StringDecryptor.decrypt("").intern()).append(size).toString();
            String tag = StringDecryptor.decrypt("").intern();
            Logger.debug(tag, message);
            // This message is shared by the page 0 and size 0 branches when the component is
            // already at its default state.
            String unchangedMessage = StringDecryptor.decrypt("").intern();
            if (page == 2) {
                ComponentToggle.disableService(this.context);
            } else if (page == 1) {
                ComponentToggle.enableService(this.context);
            } else if (page == 0) {
                // The page 0 case is handled inline, unlike 1 and 2, and resets the service to its
                // manifest default state rather than forcing a state.
                Context context = this.context;
                Intent intent = new Intent(StringDecryptor.decrypt("").intern());
                intent.setPackage(context.getPackageName());
                List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
                // When no service matches, only an error is logged and the size step still runs.
                if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                    Logger.error(tag, StringDecryptor.decrypt("").intern());
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    // Only the first resolved service is changed, even when several match the
                    // intent.
                    ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
                    // The write is skipped when the state already equals the target, so repeated
                    // commands cause no extra package manager updates.
                    if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                        Logger.debug(tag, StringDecryptor.decrypt("").intern());
                    } else {
                        Logger.debug(tag, unchangedMessage);
                    }
                }
            }
            String receiverName;
            String resultMessage;
            // This runs after the page step, because no page branch returns, so one command can
            // change both the service and the receiver.
            if (size == 2) {
                Context context = this.context;
                List receivers = ComponentToggle.queryReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    Logger.error(tag, StringDecryptor.decrypt("").intern());
                } else {
                    // The receiver's class name comes from activityInfo, which is where broadcast
                    // receivers are described in a ResolveInfo.
                    receiverName = ((ResolveInfo) receivers.get(0)).activityInfo.name;
                    // With an empty name no ComponentName is built, and only a message is logged.
                    if (TextUtils.isEmpty(receiverName)) {
                        resultMessage = StringDecryptor.decrypt("").intern();
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        ComponentName componentName = new ComponentName(context, receiverName);
                        // For example, a receiver in the DEFAULT or ENABLED state is written to
                        // DISABLED, while one already DISABLED is left alone and a different
                        // message is logged.
                        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            resultMessage = StringDecryptor.decrypt("").intern();
                        } else {
                            resultMessage = StringDecryptor.decrypt("").intern();
                        }
                    }
                    Logger.debug(tag, resultMessage);
                }
                // This release runs for size 2 even when no receiver was found or its name was
                // empty.
                SdkController.getInstance().release();
            } else if (size == 1) {
                Context context = this.context;
                List receivers = ComponentToggle.queryReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    Logger.error(tag, StringDecryptor.decrypt("").intern());
                    // The early returns in the size 1 and 0 branches only end the method, because
                    // the page step has already finished.
                    return;
                }
                receiverName = ((ResolveInfo) receivers.get(0)).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    Logger.debug(tag, StringDecryptor.decrypt("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, receiverName);
                // A receiver in the DEFAULT state is explicitly set to ENABLED here, not left at
                // its manifest value.
                if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Logger.debug(tag, StringDecryptor.decrypt("").intern());
                    return;
                }
                Logger.debug(tag, StringDecryptor.decrypt("").intern());
            } else if (size == 0) {
                Context context = this.context;
                List receivers = ComponentToggle.queryReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    Logger.error(tag, StringDecryptor.decrypt("").intern());
                    return;
                }
                receiverName = ((ResolveInfo) receivers.get(0)).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    Logger.debug(tag, StringDecryptor.decrypt("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, receiverName);
                // This resets the receiver to DEFAULT, so its manifest value decides again whether
                // it is enabled.
                if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                    Logger.debug(tag, StringDecryptor.decrypt("").intern());
                    return;
                }
                Logger.debug(tag, unchangedMessage);
            }
        }
    }

    /**
     * Returns true only when it actually wrote the ENABLED state, and false when no service
     * matched or the service was already enabled.
     */
    public static boolean enableService(Context context) {
        Intent intent = new Intent(StringDecryptor.decrypt("").intern());
        intent.setPackage(context.getPackageName());
        List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecryptor.decrypt("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            Logger.error(tag, StringDecryptor.decrypt("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
        // Only an explicit ENABLED state counts as already done, so a service in the DEFAULT state
        // is still written to ENABLED.
        if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            Logger.debug(tag, StringDecryptor.decrypt("").intern());
            return false;
        }
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Logger.debug(tag, StringDecryptor.decrypt("").intern());
        return true;
    }

    /**
     * Mirrors enableService with the DISABLED state. It returns true only when the state was
     * changed.
     */
    public static boolean disableService(Context context) {
        Intent intent = new Intent(StringDecryptor.decrypt("").intern());
        intent.setPackage(context.getPackageName());
        List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecryptor.decrypt("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            Logger.error(tag, StringDecryptor.decrypt("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
        // An explicit DISABLED state means nothing to do. DEFAULT and ENABLED both lead to the
        // write below.
        if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            Logger.debug(tag, StringDecryptor.decrypt("").intern());
            return false;
        }
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Logger.debug(tag, StringDecryptor.decrypt("").intern());
        return true;
    }

    // Looks up the receiver for the first action and falls back to the second one; lookup errors are ignored.
    private static List<ResolveInfo> queryReceivers(Context context) {
        // The intent is limited to this package, so only the app's own receivers can match.
        Intent intent = new Intent(StringDecryptor.decrypt("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = null;
        try {
            receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception e) {
        }
        // The fallback runs when the first lookup threw, returned null, or returned an empty list.
        if (receivers == null || receivers.size() <= 0) {
            Intent fallbackIntent = new Intent(StringDecryptor.decrypt("").intern());
            fallbackIntent.setPackage(context.getPackageName());
            try {
                receivers = context.getPackageManager().queryBroadcastReceivers(fallbackIntent, 576);
            } catch (Exception e) {
            }
        }
        // This may still be null if both lookups failed, so callers check for both null and empty.
        return receivers;
    }
}
