/*
 * Runs environment and configuration checks for the push SDK. It looks for dependency cycles in a
 * JSON action graph and matches device brand, SDK level and model against rule strings held in
 * SdkConfig. It also tests values against blocked prefixes and keywords, checks quiet hours and
 * expiry, and reads network, screen and notification state. In debuggable builds it verifies that
 * the manifest declares the components, processes, themes and permissions the SDK expects. Every
 * member is static and reads shared state from SdkConfig and PushConfig, so PushConfig.context
 * must be set before the methods that use it are called. The query methods swallow their own
 * exceptions and return a fixed fallback, while checkManifest reports problems by throwing
 * GetuiPushException.
 */
package com.igexin.push.check;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.log.user.LogServiceClient;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.ActionNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushCheck {

    private static final String EMPTY_NAME = "";

    private static final String EMPTY_VALUE = "";

    /**
     * Cached result of isDebuggable: null until the first call, then 1 for a debuggable app and -1
     * otherwise.
     */
    private static Integer debuggableFlag = null;

    /**
     * Returns true when the graph cannot be fully unwound from its roots, meaning some actions are
     * left on a dependency cycle or are reachable only through one. It also returns true from the
     * early exit inside the loop. It returns false when every node is removed or when parsing
     * throws, for example on a missing array or a non-object element. Each action's dependency
     * names are gathered from fields that depend on its type field, and an action with no type
     * field never enters the map.
     */
    public static boolean parseDependencyConfig(JSONObject dependencies) {
        try {
            Map<String, ActionNode> actionsMap = new HashMap<String, ActionNode>();
            JSONArray actionArray = dependencies.getJSONArray(StringDecryptor._se_v1("").intern());
            for (int i = 0; i < actionArray.length(); i++) {
                JSONObject actionObj = (JSONObject) actionArray.get(i);
                ActionNode action = new ActionNode();
                if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                    if (actionsMap.containsKey(action.name)) {
                        return true;
                    }
                    action.name = actionObj.getString(StringDecryptor._se_v1("").intern());
                    // Names are collected per action type; the list may repeat a name, and that is
                    // harmless because refCount is incremented and decremented once per
                    // occurrence.
                    List<String> dependActions = new ArrayList<String>();
                    if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                        String type = actionObj.getString(StringDecryptor._se_v1("").intern());
                        if (StringDecryptor._se_v1("").intern().equals(type)) {
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                JSONArray list = actionObj.getJSONArray(StringDecryptor._se_v1("").intern());
                                for (int j = 0; j < list.length(); j++) {
                                    if (((JSONObject) list.get(j)).has(StringDecryptor._se_v1("").intern())) {
                                        dependActions.add(((JSONObject) list.get(j)).getString(StringDecryptor._se_v1("").intern()));
                                    }
                                }
                            }
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                        } else if (StringDecryptor._se_v1("").intern().equals(type)) {
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                        } else if (StringDecryptor._se_v1("").intern().equals(type)) {
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                        } else if (StringDecryptor._se_v1("").intern().equals(type)) {
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                        } else if (StringDecryptor._se_v1("").intern().equals(type)) {
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                        } else if (!StringDecryptor._se_v1("").intern().equals(type)) {
                            if (actionObj.has(StringDecryptor._se_v1("").intern())) {
                                String actionName = actionObj.getString(StringDecryptor._se_v1("").intern());
                                dependActions.add(actionName);
                            }
                        }
                        // The dependency list is always set before the node is stored, so later
                        // loops can iterate it even when it is empty.
                        action.dependencies = dependActions;
                        actionsMap.put(action.name, action);
                    }
                }
            }

            // Roots start as every node; any node referenced by another is then dropped, leaving
            // only nodes with refCount 0.
            List<ActionNode> validActions = new ArrayList<ActionNode>(actionsMap.values());
            for (Map.Entry<String, ActionNode> entry : actionsMap.entrySet()) {
                ActionNode action = entry.getValue();
                if (action.dependencies != null) {
                    for (String actionName : action.dependencies) {
                        // A dependency name that matches no action in the map is ignored, so
                        // references to unknown actions neither count nor block removal.
                        ActionNode dependency = actionsMap.get(actionName);
                        if (dependency != null) {
                            dependency.refCount++;
                            if (validActions.contains(dependency)) {
                                validActions.remove(dependency);
                            }
                        }
                    }
                }
            }
            // Each root is unwound recursively. With A→B and B→C, the counts are B=1 and C=1, and
            // A is the only root. Removing A brings B to 0 and removes it, which brings C to 0 and
            // removes it, so the map ends empty. With A→B and B→A, both counts are 1, there are no
            // roots, and both nodes remain.
            for (ActionNode action : validActions) {
                removeWithDependencies(actionsMap, action.name);
            }

            // Anything still in the map could not be reached from a root with its count falling to
            // zero, so the graph is reported as cyclic.
            if (actionsMap.size() > 0) {
                DebugLog.log(logTag + StringDecryptor._se_v1("").intern());
                return true;
            }
        } catch (Throwable e) {
            DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + e.toString());
        }
        return false;
    }

    /**
     * Removes the node for key, then lowers the count of each dependency still in the map and
     * recurses into any dependency whose count reaches zero. This is a depth-first, Kahn-style
     * peel. The key must be present, and every stored node has a non-null dependency list.
     */
    private static void removeWithDependencies(Map<String, ActionNode> map, String key) {
        ActionNode action = map.get(key);
        map.remove(key);
        for (String actionName : action.dependencies) {
            ActionNode dependency = map.get(actionName);
            if (dependency != null) {
                dependency.refCount--;
                if (dependency.refCount == 0) {
                    removeWithDependencies(map, actionName);
                }
            }
        }
    }

    /**
     * True only when the package manager returns a launch intent for the package; any exception
     * yields false.
     */
    public static boolean hasLaunchIntent(String packageName) {
        try {
            if (PushConfig.context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Invokes method with clazz as the receiver and one String argument. It returns true for a
     * non-null result and also when the invocation throws, so only a clean null result counts as
     * "not found".
     */
    private static boolean invokeReflective(Class<?> clazz, Method method, String args) {
        try {
            Object result = method.invoke(clazz, args);
            return result != null;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Uses getPackageInfo as an existence test: it returns normally when the package is installed
     * and throws otherwise, and any exception maps to false.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PushConfig.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true only when neither configured list equals the fixed marker string, no listed
     * package is installed, and every name in the lookup list gives a null result through the
     * reflectively loaded method. Any installed package, non-null or failing lookup, or thrown
     * error ends the check early with false.
     */
    public static boolean isEnvironmentBlocked() {
        String spiltAS = StringDecryptor._se_v1("").intern();
        String spiltA = StringDecryptor._se_v1("").intern();
        try {
            if (spiltA.equals(SdkConfig.checkPackageNames)) {
                return false;
            }
            // The package list is checked before the lookup list, so an installed package returns
            // false without any reflective work.
            String[] packages = SdkConfig.checkPackageNames.split(spiltAS);
            for (String packageName : packages) {
                if (isPackageInstalled(packageName)) {
                    return false;
                }
            }
            if (spiltA.equals(SdkConfig.checkLookupNames)) {
                return false;
            }
            String[] clazz = SdkConfig.checkLookupNames.split(spiltAS);
            // The lookup class and method are resolved once and reused for every name; a missing
            // class or method throws and is caught below as false.
            Class<?> tid = Class.forName(StringDecryptor._se_v1("").intern());
            Method method = tid.getMethod(StringDecryptor._se_v1("").intern(), new Class[]{String.class});
            method.setAccessible(true);
            for (String name : clazz) {
                if (invokeReflective(tid, method, name)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns true when value starts with any entry of the separated prefix list in SdkConfig. An
     * empty config, or one equal to the marker string, yields false. A null value throws inside
     * the try and also yields false.
     */
    public static boolean startsWithBlockedPrefix(String value) {
        try {
            if (!TextUtils.isEmpty(SdkConfig.blockedPrefixes) &&
                    !StringDecryptor._se_v1("").intern().equals(SdkConfig.blockedPrefixes)) {
                List<String> splitPrefix = Arrays.asList(SdkConfig.blockedPrefixes.split(StringDecryptor._se_v1("").intern()));
                // Splitting can leave no entries, for example when the config holds only
                // separators, and then nothing matches.
                if (splitPrefix.isEmpty()) {
                    return false;
                }
                for (String prefix : splitPrefix) {
                    // An empty entry between two separators matches every value, because
                    // startsWith("") is always true.
                    if (value.startsWith(prefix)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Same flow as startsWithBlockedPrefix but matches substrings anywhere in value, and an empty
     * value returns false before the config is read.
     */
    public static boolean containsBlockedKeyword(String value) {
        try {
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(SdkConfig.blockedKeywords) &&
                    !StringDecryptor._se_v1("").intern().equals(SdkConfig.blockedKeywords)) {
                List<String> splitPrefix = new ArrayList<String>();
                splitPrefix.addAll(Arrays.asList(SdkConfig.blockedKeywords.split(StringDecryptor._se_v1("").intern())));
                if (splitPrefix.isEmpty()) {
                    return false;
                }
                for (String prefix : splitPrefix) {
                    if (value.contains(prefix)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Selects a result from the two rule flags by the condition name. One name returns x alone,
     * two names return x && y, one returns x || y, and one returns y alone. An empty or
     * unrecognised condition returns false.
     */
    private static boolean evaluateCondition(boolean x, boolean y, String condition) {
        if (!TextUtils.isEmpty(condition)) {
            if (condition.equals(StringDecryptor._se_v1("").intern())) {
                return x;
            }
            if (condition.equals(StringDecryptor._se_v1("").intern())) {
                return x && y;
            }
            if (condition.equals(StringDecryptor._se_v1("").intern())) {
                return x || y;
            }
            if (condition.equals(StringDecryptor._se_v1("").intern())) {
                return x && y;
            }
            if (condition.equals(StringDecryptor._se_v1("").intern())) {
                return y;
            }
        }
        return false;
    }


    /**
     * Resolves services in this app's own package that handle the given action and returns the
     * class name of the first match with a non-empty name. It returns null when nothing matches or
     * the query throws.
     */
    private static String findServiceName(Context context, String action) {
        String serviceName = null;
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        try {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.serviceInfo != null) {
                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                    if (!TextUtils.isEmpty(serviceInfo.name)) {
                        serviceName = serviceInfo.name;
                        return serviceName;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return serviceName;
    }

    /**
     * True when at least one activity resolves for the intent; a null intent or context, or a
     * failing query, gives false.
     */
    public static boolean canResolveActivity(Intent intent, Context context) {
        if (intent != null && context != null) {
            try {
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * An activity counts as configured only if it resolves and its manifest theme is exactly the
     * platform's translucent no-title theme. Every other outcome logs an error and returns false,
     * including a thrown lookup.
     */
    public static boolean isActivityConfigured(Context context, Class<?> activityClass) {
        try {
            if (context == null) {
                Log.e(logTag, StringDecryptor._se_v1("").intern());
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(new Intent(context, activityClass), 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                // 检查Activity主题
                if (packageManager.getActivityInfo(new ComponentName(context.getPackageName(), activityClass.getName()),
                        PackageManager.GET_META_DATA).theme != android.R.style.Theme_Translucent_NoTitleBar) {
                    Log.e(logTag, activityClass.getName() + StringDecryptor._se_v1("").intern());
                    return false;
                }
                return true;
            }
            Log.e(logTag, StringDecryptor._se_v1("").intern() + activityClass.getName() + StringDecryptor._se_v1("").intern());
            return false;
        } catch (Throwable e) {
            DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Reports whether any service resolves for the intent. A null context returns false at once,
     * and a failing query is logged and returns false.
     */
    public static boolean canResolveService(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        try {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                return true;
            }
        } catch (Throwable e) {
            DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + e.toString());
        }
        return false;
    }

    /**
     * With a null serviceClass, checks that the default service class named by PushConstants
     * resolves. With a class given, that class must resolve; the default class and other classes
     * get different log messages. The final Class.forName forces the class to load, so a class
     * that resolves in the manifest but cannot be loaded still fails through the catch.
     */
    private static <T extends Service> boolean checkServiceDeclared(String tag, Context context, Class<T> serviceClass) {
        try {
            if (serviceClass == null && !canResolveService(new Intent(context, Class.forName(PushConstants.SERVICE_CLASS_NAME)), context)) {
                Log.e(tag, StringDecryptor._se_v1("").intern());
                return false;
            }
            if (serviceClass != null && PushConstants.SERVICE_CLASS_NAME.equals(serviceClass.getName())
                    && !canResolveService(new Intent(context, serviceClass), context)) {
                Log.e(tag, StringDecryptor._se_v1("").intern());
                return false;
            }
            if (serviceClass != null && !canResolveService(new Intent(context, serviceClass), context)) {
                Log.e(tag, StringDecryptor._se_v1("").intern() + serviceClass.getName() + StringDecryptor._se_v1("").intern());
                return false;
            }
            if (serviceClass != null) {
                Class.forName(serviceClass.getName());
            }
            return true;
        } catch (Throwable e) {
            Log.e(logTag, e.toString());
            DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Returns true when no device rules are configured, the rules equal the marker string, or no
     * rule matches this device. A matching rule returns evaluateCondition for its two flags, with
     * key naming the condition. Parsing errors, such as a non-numeric SDK field, return false.
     */
    public static boolean matchesDeviceRule(String key) {
        String spiltA = StringDecryptor._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(SdkConfig.deviceRules) || StringDecryptor._se_v1("").intern().equalsIgnoreCase(SdkConfig.deviceRules)) {
                return true;
            } else {
                String[] rules = SdkConfig.deviceRules.split(StringDecryptor._se_v1("").intern());
                if (rules.length > 0) {
                    String brand = Build.BRAND;
                    int sdk = Build.VERSION.SDK_INT;
                    // The device model is lower-cased once here, and each model fragment is
                    // lower-cased before comparison, so model matching ignores case.
                    String model = DeviceInfo.getModel().toLowerCase();
                    for (String rule : rules) {
                        String[] ruleArray = rule.split(StringDecryptor._se_v1("").intern());
                        // A rule has exactly four fields: brand, minimum SDK, a model condition,
                        // and a pair of boolean flags. Rules with any other field count are
                        // skipped.
                        if (ruleArray.length == 4) {
                            String ruleBrand = ruleArray[0];
                            int ruleSdk = Integer.parseInt(ruleArray[1]);
                            String condition = ruleArray[2];
                            String[] cd = ruleArray[3].split(spiltA);
                            // The brand must match ignoring case, the SDK must be at or above the
                            // minimum, and the flag field must split into exactly two parts.
                            // Boolean.parseBoolean treats anything other than "true" as false.
                            if (brand.equalsIgnoreCase(ruleBrand) && sdk >= ruleSdk && cd.length == 2) {
                                boolean x = Boolean.parseBoolean(cd[0]);
                                boolean y = Boolean.parseBoolean(cd[1]);
                                // This condition value means the rule applies to every model of
                                // the brand. Otherwise the condition is read as a list of model
                                // fragments.
                                if (StringDecryptor._se_v1("").intern().equals(condition)) {
                                    return evaluateCondition(x, y, key);
                                }
                                String[] models = condition.split(spiltA);
                                if (models.length > 0) {
                                    // The first fragment found inside the model decides the
                                    // result. For brand "acme", min SDK 23, fragment "abc" and
                                    // flags true/false, an acme device on SDK 28 with model
                                    // "xabcx" returns evaluateCondition(true, false, key).
                                    for (String m : models) {
                                        if (model.contains(m.toLowerCase())) {
                                            return evaluateCondition(x, y, key);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns true when any configured item names this device's brand, ignoring case, and an
     * inclusive SDK range containing the current SDK. For example, brand "acme" with range 21 to
     * 28 matches an acme device on SDK 26 but not one on SDK 29. An empty config returns false.
     */
    public static boolean matchesBrandAndSdk() {
        String rangeSpiltBrand = StringDecryptor._se_v1("").intern();
        String brandSpiltNum = StringDecryptor._se_v1("").intern();
        String config = SdkConfig.brandSdkRanges;
        if (TextUtils.isEmpty(config)) {
            return false;
        } else {
            try {
                for (String item : config.split(StringDecryptor._se_v1("").intern())) {
                    // Items lacking either separator are skipped rather than treated as errors.
                    if (!item.contains(brandSpiltNum) || !item.contains(rangeSpiltBrand)) {
                        continue;
                    }
                    String brand = item.substring(0, item.indexOf(brandSpiltNum));
                    // The range starts one character after the brand separator, so this parse
                    // assumes a one-character separator.
                    String range = item.substring(item.indexOf(brandSpiltNum) + 1);
                    String[] itemArray = range.split(rangeSpiltBrand);
                    if (itemArray.length == 2) {
                        // The whole loop sits inside the try, so one non-numeric bound aborts
                        // every remaining item and the method returns false.
                        int minSdk = Integer.parseInt(itemArray[0]);
                        int maxSdk = Integer.parseInt(itemArray[1]);
                        if (Build.BRAND.equalsIgnoreCase(brand)
                                && Build.VERSION.SDK_INT >= minSdk
                                && Build.VERSION.SDK_INT <= maxSdk) {
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
            }

        }
        return false;
    }

    /** Whether a feedback link's host names this app. */
    public static boolean checkHost(String host) {
        return PushConfig.context != null && PushConfig.context.getPackageName().equals(host);
    }

    /**
     * Strictly after the configured expiry instant counts as expired; the exact instant does not.
     */
    public static boolean isExpired() {
        return System.currentTimeMillis() > SdkConfig.expireTime;
    }

    /**
     * Compares the current time, inclusive, against a fixed constant on the currentTimeMillis
     * scale.
     */
    public static boolean isPastCutoffDate() {
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * Quiet hours cover silentDuration hours starting at silentStartHour, in the device's default
     * time zone. A duration of 0 disables them. The end hour is wrapped once past midnight. For
     * start 22 and duration 8, the end is 30 - 24 = 6, so hours 22–23 and 0–5 are quiet and hour 6
     * is not. When the end equals the start, as with a duration of 24, neither branch applies and
     * the result is false.
     */
    public static boolean isInQuietHours(long nowTime) {
        if (SdkConfig.silentDuration == 0) {
            return false;
        }
        Date lastTime = new Date(nowTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int endHour = SdkConfig.silentStartHour + SdkConfig.silentDuration;
        if (endHour >= 24) {
            endHour -= 24;
        }
        if (SdkConfig.silentStartHour < endHour) {
            if (hour >= SdkConfig.silentStartHour && hour < endHour) {
                return true;
            }
        } else if (SdkConfig.silentStartHour > endHour) {
            // The window crosses midnight here, so it is split into the early-morning part before
            // endHour and the late part from the start hour to 23.
            if ((hour >= 0 && hour < endHour) || (hour >= SdkConfig.silentStartHour && hour < 24)) {
                return true;
            }
        }

        return false;
    }


    /**
     * The first call caches the debuggable flag of the given context's app, and later calls ignore
     * their context and return the cached value.
     */
    public static boolean isDebuggable(Context context) {
        if (debuggableFlag == null) {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                debuggableFlag = -1;
            } else {
                debuggableFlag = 1;
            }
        }
        return debuggableFlag > 0;
    }

    /**
     * On API 24 and above this reflectively calls a no-argument NotificationManager method and
     * returns its Boolean result. On API 19–23 it asks AppOpsManager's check method for the op
     * constant read from a field, where mode 0 (allowed) means enabled. Older releases, or any
     * reflection failure, fall back to true.
     */
    public static boolean isNotificationEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                return (Boolean) NotificationManager.class.getDeclaredMethod(StringDecryptor._se_v1("").intern()).invoke(notificationManager);
            }
            if (Build.VERSION.SDK_INT >= 19) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                ApplicationInfo appInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkMethod = appOpsClass.getMethod(StringDecryptor._se_v1("").intern(), int.class, int.class, String.class);
                int op = (Integer) appOpsClass.getDeclaredField(StringDecryptor._se_v1("").intern()).get(Integer.class);
                return ((Integer) checkMethod.invoke(appOpsManager, op, uid, packageName)) == 0;
            }
        } catch (Throwable e) {
        }
        return true;
    }

    /**
     * Writes 1 to PushConfig.wifiState when the Wi-Fi network is connected or still connecting,
     * else 0. Exceptions are not caught here.
     */
    public static void updateNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.context.getSystemService(StringDecryptor._se_v1("").intern());
        NetworkInfo activityNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiNetwork = activityNetInfo.getState();
        if (wifiNetwork == NetworkInfo.State.CONNECTED || wifiNetwork == NetworkInfo.State.CONNECTING) {
            PushConfig.wifiState = 1;
        } else {
            PushConfig.wifiState = 0;
        }
    }

    /**
     * Checks only the active network's type, so a connected but inactive Wi-Fi network reports
     * false.
     */
    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.context.getSystemService(StringDecryptor._se_v1("").intern());
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True only when the active network is in the CONNECTED state; connecting, absent or failing
     * cases return false. The connected branch logs whether the link is mobile, Wi-Fi or another
     * type.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.context.getSystemService(StringDecryptor._se_v1("").intern());
            if (connectivityManager == null) {
                DebugLog.log(logTag + StringDecryptor._se_v1("").intern());
                return false;
            }
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + activeInfo);
            if (activeInfo != null && activeInfo.getState() == NetworkInfo.State.CONNECTED) {
                DebugLog.log(logTag + (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE
                        ? StringDecryptor._se_v1("").intern()
                        : activeInfo.getType() == ConnectivityManager.TYPE_WIFI ? StringDecryptor._se_v1("").intern()
                        : StringDecryptor._se_v1("").intern())
                        + StringDecryptor._se_v1("").intern());
                return true;
            }
            DebugLog.log(logTag + StringDecryptor._se_v1("").intern());
            return false;
        } catch (Throwable e) {
            DebugLog.log(logTag + StringDecryptor._se_v1("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Stores 1 in PushConfig.screenState when PowerManager reports the screen on, else 0.
     */
    public static void updateScreenState() {
        PushConfig.screenState = ((PowerManager) PushConfig.context.getSystemService(StringDecryptor._se_v1("").intern())).isScreenOn() ? 1 : 0;
    }

    /**
     * True when the app's meta-data holds a non-empty value for the fixed key; missing meta-data
     * or a lookup error gives false.
     */
    private static boolean hasAppMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && !TextUtils.isEmpty(appInfo.metaData.getString(StringDecryptor._se_v1("").intern()))) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Checks for a fixed library file inside the app's native library directory. When it is
     * missing, the expected path is sent to LogServiceClient and false is returned, so
     * checkManifest stops early.
     */
    private static boolean hasNativeLibrary(Context context) {
        File libFile = new File(context.getApplicationInfo().nativeLibraryDir, StringDecryptor._se_v1("").intern());
        if (!libFile.exists()) {
            String lib = StringDecryptor._se_v1("").intern() + libFile.getAbsolutePath() + StringDecryptor._se_v1("").intern();
            LogServiceClient.getInstance().log(StringDecryptor._se_v1("").intern() + logTag + StringDecryptor._se_v1("").intern() + lib);
            return false;
        }
        return true;
    }

    /**
     * Tag that prefixes every log line written by this class.
     */
    private static final String logTag = "";

    /**
     * Verifies the manifest setup and throws GetuiPushException at the first missing or
     * misconfigured item. A null context throws, and a non-debuggable app returns at once, so
     * release builds skip every check. The order is fixed: native library, meta-data, PushService,
     * GActivity, PushActivity, PushReceiver, permissions, PushService export rules,
     * GTIntentService, then a required class.
     */
    public static void checkManifest(Context context) throws GetuiPushException {
        if (context == null) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        }
        Context managerContext = context.getApplicationContext();
        // Debuggable state is cached on the first call, so this gate is decided once per process.
        if (!isDebuggable(managerContext)) {
            return;
        }

        // 前置检查
        boolean preCheck = true;
        preCheck = preCheck && hasNativeLibrary(managerContext);

        if (!preCheck) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        }

        try {
            // 检查APP元数据
            ApplicationInfo appInfo = managerContext.getPackageManager().getApplicationInfo(managerContext.getPackageName(), PackageManager.GET_META_DATA);
            // Either of the two meta-data keys is enough; an exception is raised only when both
            // are empty. NameNotFoundException is swallowed, so a failed lookup skips this step
            // instead of failing it.
            if (appInfo == null || appInfo.metaData == null) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
            if (TextUtils.isEmpty(appInfo.metaData.getString(StringDecryptor._se_v1("").intern()))
                    && TextUtils.isEmpty(appInfo.metaData.getString(StringDecryptor._se_v1("").intern()))) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 检查PushService
        List<ResolveInfo> ris = managerContext.getPackageManager().queryIntentServices(new Intent(managerContext, PushService.class), 0);
        if (ris == null || ris.size() == 0) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        }
        ServiceInfo serviceInfo = ris.get(0).serviceInfo;
        // Each checked component's process name must end with this fixed suffix, so the SDK's
        // services and activities share one named process.
        String processName = StringDecryptor._se_v1("").intern();
        if (serviceInfo != null) {
            // Only the first resolved PushService is inspected; a null serviceInfo skips the
            // process check.
            if (!serviceInfo.processName.endsWith(processName)) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
        }

        // 检查GActivity
        ris = managerContext.getPackageManager().queryIntentActivities(new Intent(managerContext, GActivity.class), 0);
        if (ris == null || ris.size() == 0) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        }
        ActivityInfo activityInfo = ris.get(0).activityInfo;
        if (activityInfo != null) {
            if (!activityInfo.processName.endsWith(processName)) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
            // GActivity must use the platform translucent no-title theme and be exported. Each
            // rule has its own exception message.
            if ((android.R.style.Theme_Translucent_NoTitleBar != activityInfo.theme)) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
            if (!activityInfo.exported) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
        }

        // 检查PushActivity
        ris = managerContext.getPackageManager().queryIntentActivities(new Intent(managerContext, PushActivity.class), 0);
        if (ris == null || ris.size() == 0) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        }
        activityInfo = ris.get(0).activityInfo;
        if (activityInfo != null) {
            if (!activityInfo.processName.endsWith(processName)) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
            // PushActivity needs the same process suffix and theme but, unlike GActivity, is not
            // required to be exported.
            if ((android.R.style.Theme_Translucent_NoTitleBar != activityInfo.theme)) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
        }

        // 检查PushReceiver
        ris = managerContext.getPackageManager().queryBroadcastReceivers(new Intent(managerContext, PushReceiver.class), 0);
        // The receiver only has to resolve; its process and attributes are not inspected.
        if (ris == null || ris.size() == 0) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        }

        try {
            // 检查Manifest permission权限
            PackageInfo packageInfo = managerContext.getPackageManager().getPackageInfo(managerContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                String[] permissionArray = packageInfo.requestedPermissions;
                // Six fixed permissions must each appear among the requested permissions. An empty
                // or missing list fails before the individual checks.
                if (permissionArray == null || permissionArray.length == 0) {
                    throw new GetuiPushException(StringDecryptor._se_v1("").intern());
                }
                List<String> ps = Arrays.asList(permissionArray);
                if (!ps.contains(StringDecryptor._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecryptor._se_v1("").intern());
                }
                if (!ps.contains(StringDecryptor._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecryptor._se_v1("").intern());
                }
                if (!ps.contains(StringDecryptor._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecryptor._se_v1("").intern());
                }
                if (!ps.contains(StringDecryptor._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecryptor._se_v1("").intern());
                }
                if (!ps.contains(StringDecryptor._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecryptor._se_v1("").intern());
                }
                if (!ps.contains(StringDecryptor._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecryptor._se_v1("").intern());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The service info is taken from the first element of the pair returned by
        // ComponentHelper. PushService must also be exported and declare no permission, so other
        // processes can bind to it without holding one.
        ServiceInfo info = (ServiceInfo) ComponentHelper.findServiceForClass(managerContext, PushService.class).first;
        if (info == null) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        } else {
            if (!info.processName.endsWith(processName)) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
            if (!info.exported) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
            if (!TextUtils.isEmpty(info.permission)) {
                throw new GetuiPushException(StringDecryptor._se_v1("").intern());
            }
        }
        // The app must also declare a GTIntentService component, found through the same helper.
        ServiceInfo intentServiceInfo = (ServiceInfo) ComponentHelper.findServiceForClass(managerContext, GTIntentService.class).first;
        if (intentServiceInfo == null) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        }

        try {
            // A required class must be loadable at runtime; ClassNotFoundException becomes a
            // GetuiPushException with its own message.
            Class.forName(StringDecryptor._se_v1("").intern());
        } catch (ClassNotFoundException e) {
            throw new GetuiPushException(StringDecryptor._se_v1("").intern());
        }
    }

}
