/*
 * Applies a configuration payload pushed by the server, in a fixed order. First, applyDelayedTasks
 * records PushConfig.configTimestamp and rebuilds the host entry's delayed-task list from
 * "name,seconds" strings. Next comes ConnectionManager.onDisconnect. Then, when both a location
 * and a URL array are present, SDKUrlConfig's location is set and a ConfigFetchTask for the
 * array's second URL may be queued, at most once per two hours as measured from
 * PushConfig.lastIdcTime. Last, CryptoHelper is initialized when it reports ready.
 * applyServerConfig carries out the same location and URL step as a separate method.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.task.DelayedTask;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.tasks.ConfigFetchTask;
import com.igexin.push.http.HttpTask;
import com.igexin.push.check.CryptoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigAction extends BaseAction {
    private static final String logPrefix;

    static {
        logPrefix = new StringBuilder().append(ConfigConstants.logTag).append(StringDecryptor._se_v1("").intern()).toString();
    }

    /**
     * Logs the URL, then queues a ConfigFetchTask wrapped in an HttpTask on TaskExecutor. The task
     * gets the chosen URL and the full original array. A failure while queuing is logged and not
     * passed back to the caller.
     */
    private static void postUrlConfig(String url, JSONArray jSONArray) {
        String intern;
        StringBuilder message;
        StringBuilder stringBuilder;
        try {
            intern = StringDecryptor._se_v1("").intern();
            message = new StringBuilder().append(logPrefix).append(intern);
            message.append(url);
            DebugLog.log(message.toString());
            TaskExecutor.getInstance().submit(new HttpTask(new ConfigFetchTask(url, jSONArray)), false, true);
        } catch (Exception exception) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(logPrefix);
            stringBuilder.append(exception.toString());
            DebugLog.log(stringBuilder.toString());
        }
    }

    /**
     * optLong yields 0 when the key is missing or not numeric. That makes the check below true, so
     * configTimestamp becomes 0. Only a negative value leaves configTimestamp unchanged.
     */
    private static void applyDelayedTasks(JSONObject jSONObject) {
        long time = jSONObject.optLong(StringDecryptor._se_v1("").intern());
        if (time >= 0) {
            PushConfig.configTimestamp = time;
        }
        List tasks = new ArrayList();
        JSONArray entries = jSONObject.optJSONArray(StringDecryptor._se_v1("").intern());
        // A missing array is treated as empty, so setTasks is still called, with an empty list.
        if (entries == null) {
            entries = new JSONArray();
        }
        StringBuilder message = new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(time);
        message.append(StringDecryptor._se_v1("").intern());
        message.append(entries.toString());
        DebugLog.log(message.toString());
        for (int i = 0; i < entries.length(); i++) {
            String entry = entries.optString(i);
            // entries are "name,delayInSeconds"
            int comma = entry.indexOf(44);
            // 44 is the char code for ','. An entry with no comma, or one that starts with a
            // comma, gives comma <= 0 and is skipped.
            if (comma > 0) {
                String name = entry.substring(0, comma);
                entry = entry.substring(comma + 1);
                // time is reused for the current clock. The timestamp it held has already been
                // stored above.
                time = System.currentTimeMillis();
                try {
                    // A delay that is not a plain integer, for example "abc,x" or "abc, 30" with a
                    // space, throws NumberFormatException. That one entry is silently dropped, and
                    // the rest are still processed.
                    long delaySeconds = Long.parseLong(entry);
                    DelayedTask delayedTask = new DelayedTask();
                    delayedTask.name = StringDecryptor._se_v1("").intern().concat(String.valueOf(name));
                    // Example: for "abc,30" the name is "abc" and the delay is 30, so expireTime =
                    // now + 30 * 1000 = now + 30000 ms. The multiplication is done in long.
                    delayedTask.expireTime = time + (1000 * delaySeconds);
                    tasks.add(delayedTask);
                } catch (NumberFormatException e) {
                }
            }
        }
        // This is the ConnectionManager in com.igexin.push.connection, not the imported class of
        // the same name that handleEvent uses.
        com.igexin.push.connection.ConnectionManager.getInstance().getHostEntry().setTasks(tasks);
    }

    /**
     * Prefixes each element with the same decoded string. A null array throws before allocation,
     * so null is returned. If a later getString throws, the array is returned with null in the
     * slots that were not yet filled.
     */
    public static String[] toStringArray(JSONArray jSONArray) {
        String[] strArr = null;
        try {
            strArr = new String[jSONArray.length()];
            for (int i = 0; i < strArr.length; i++) {
                StringBuilder url = new StringBuilder().append(StringDecryptor._se_v1("").intern());
                url.append(jSONArray.getString(i));
                strArr[i] = url.toString();
            }
        } catch (Exception e) {
            StringBuilder message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
            message.append(e.toString());
            DebugLog.log(message.toString());
        }
        return strArr;
    }

    /**
     * Does nothing unless both the location key and the URL-array key are present.
     */
    private static void applyServerConfig(JSONObject jSONObject) {
        String locationKey = StringDecryptor._se_v1("").intern();
        if (jSONObject.has(locationKey)) {
            String urlsKey = StringDecryptor._se_v1("").intern();
            if (jSONObject.has(urlsKey)) {
                StringBuilder message;
                try {
                    SDKUrlConfig.setLocation(jSONObject.getString(locationKey));
                    String str = PushConfig.currentHost;
                    message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
                    message.append(PushConfig.currentHost);
                    DebugLog.log(message.toString());
                    JSONArray jSONArray = jSONObject.getJSONArray(urlsKey);
                    String[] stringArray = toStringArray(jSONArray);
                    // At least two URLs are required, and only index 1 is used for the fetch.
                    if (stringArray != null && stringArray.length > 1) {
                        String[] idcConfigUrl = SDKUrlConfig.getIdcConfigUrl();
                        // A fetch is considered when no IDC URL is known yet, or when the known
                        // list has more than one entry and its second URL differs. A known list of
                        // length 1 or less always falls to the else branch.
                        if (idcConfigUrl == null || (idcConfigUrl.length > 1 && !stringArray[1].equals(idcConfigUrl[1]))) {
                            // refresh at most every two hours
                            if (PushConfig.lastIdcTime == 0) {
                                postUrlConfig(stringArray[1], jSONArray);
                            } else if (System.currentTimeMillis() - PushConfig.lastIdcTime > 7200000) {
                                postUrlConfig(stringArray[1], jSONArray);
                            } else {
                                StringBuilder notice = new StringBuilder();
                                notice.append(logPrefix);
                                notice.append(StringDecryptor._se_v1("").intern());
                                DebugLog.log(notice.toString());
                            }
                        } else {
                            StringBuilder notice = new StringBuilder();
                            notice.append(logPrefix);
                            notice.append(StringDecryptor._se_v1("").intern());
                            DebugLog.log(notice.toString());
                        }
                    }
                } catch (Exception e) {
                    message = new StringBuilder().append(logPrefix);
                    message.append(e.toString());
                    DebugLog.log(message.toString());
                }
            }
        }
    }

    @Override
    public final boolean handleEvent(Object packet, JSONObject jSONObject) {
        String urlsKey = StringDecryptor._se_v1("").intern();
        String locationKey = StringDecryptor._se_v1("").intern();
        StringBuilder message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
        message.append(jSONObject);
        DebugLog.log(message.toString());
        try {
            // The delayed tasks are applied before the disconnect and the URL handling. An
            // exception here skips every later step, including the CryptoHelper check.
            applyDelayedTasks(jSONObject);
            ConnectionManager.getInstance().onDisconnect();
            // This repeats applyServerConfig's logic inline, with the same two-hour throttle. Its
            // own try keeps a URL failure from stopping the CryptoHelper step that follows.
            if (jSONObject.has(locationKey) && jSONObject.has(urlsKey)) {
                try {
                    SDKUrlConfig.setLocation(jSONObject.getString(locationKey));
                    String str2 = PushConfig.currentHost;
                    message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
                    message.append(PushConfig.currentHost);
                    DebugLog.log(message.toString());
                    JSONArray jSONArray = jSONObject.getJSONArray(urlsKey);
                    String[] stringArray = toStringArray(jSONArray);
                    if (stringArray != null && stringArray.length > 1) {
                        String[] idcConfigUrl = SDKUrlConfig.getIdcConfigUrl();
                        if (idcConfigUrl == null || (idcConfigUrl.length > 1 && !stringArray[1].equals(idcConfigUrl[1]))) {
                            // refresh at most every two hours
                            if (PushConfig.lastIdcTime == 0) {
                                postUrlConfig(stringArray[1], jSONArray);
                            } else if (System.currentTimeMillis() - PushConfig.lastIdcTime > 7200000) {
                                postUrlConfig(stringArray[1], jSONArray);
                            } else {
                                message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
                                DebugLog.log(message.toString());
                            }
                        } else {
                            message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
                            DebugLog.log(message.toString());
                        }
                    }
                } catch (Exception e) {
                    message = new StringBuilder().append(logPrefix);
                    message.append(e.toString());
                    DebugLog.log(message.toString());
                }
            }
            // CryptoHelper.initialize runs only when isReady returns true, after the URL step has
            // finished or failed.
            if (CryptoHelper.isReady()) {
                message = new StringBuilder().append(logPrefix).append(StringDecryptor._se_v1("").intern());
                DebugLog.log(message.toString());
                CryptoHelper.initialize();
            }
        } catch (Exception e2) {
            message = new StringBuilder().append(logPrefix);
            message.append(e2.toString());
            DebugLog.log(message.toString());
        }
        // The handler reports true even when any of the steps above failed.
        return true;
    }
}
