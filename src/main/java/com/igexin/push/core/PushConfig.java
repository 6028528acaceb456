package com.igexin.push.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The push client's state, held statically. Where the files set a value under one name and read it under
 * another, one name is kept: appContext = context; networkConnected = networkAvailable;
 * sdkEnabled / serviceEnabled / serviceActive = featureEnabled; connected / loggedIn = pushActive;
 * pushEnabled = pushSwitch; primaryHost / secondaryHost = tag / flaggedTag; currentSeq = identity;
 * currentClientId = identityText; currentUniqueId = deviceToken; autoReconnect = reconnectAllowed; logEnabled =
 * debugEnabled; logExpireAt / nextCheckTime = checkTime (the debug switch is settings key 15, its end key 16).
 */
public final class PushConfig {

    private PushConfig() {
    }

    public static Context context;

    // identity and session
    public static long identity;
    public static String identityText;
    public static String savedIdentityText;
    public static String deviceToken;
    public static String clientId;
    public static String sessionId;
    public static String sessionToken;
    public static boolean sessionStarted;
    public static boolean sessionValid;
    public static String deviceIdentifier;
    public static String appIdentifier;
    public static String installId;
    public static String uniqueId;
    public static String cipherKey;
    public static byte[] secretKey;
    public static String authKey;
    public static String deviceKey;
    public static String storedId;
    public static String storedValue;

    // app
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String appVersionSuffix;
    public static String pkgName;
    public static String defaultPackage;
    public static String defaultLabel;
    public static String label;
    public static String channel;
    public static String sdkType;
    public static String pushToken;
    public static String intentExtra;

    // device
    public static String brand;
    public static String deviceModel;
    public static String deviceDescription;
    public static String imei;
    public static String modelRules;
    public static String targetPackages;
    public static String blockedNames;

    // tags, aliases, topics (the host lists are saved under tag / flaggedTag, the policies under alias / flaggedAlias)
    public static String tag;
    public static String flaggedTag;
    public static String alias;
    public static String flaggedAlias;
    public static String topic;
    public static String flaggedTopic;
    public static String currentHost;

    // switches and state
    public static boolean featureEnabled = true;
    public static boolean pushSwitch = true;
    public static boolean pushActive;
    public static boolean notifyEnabled;
    public static boolean networkAvailable;
    public static boolean debugEnabled;
    public static boolean reconnectAllowed = true;
    public static boolean connectDisabled;
    public static boolean shouldStop;
    public static boolean resetScheduled;
    public static boolean checkFlag;
    public static boolean heartbeatScheduled;
    public static boolean connectCheckScheduled;
    public static int connectivityState;
    public static int screenState;
    public static int wifiState;
    public static final AtomicBoolean schedulerStarted = new AtomicBoolean(false); // the task scheduler is started

    // counters and times
    public static long code;
    public static long checkTime;
    public static long interval;
    public static long sequence;
    public static long lastSequence;
    public static long syncTime;
    public static long lastSyncTime;
    public static long lastRefresh;
    public static long lastWindow;
    public static long lastStatusUploadTime;
    public static long lastHeartbeatTime;
    public static long heartbeatTime;
    public static long lastRetryTime;
    public static long lastIdcTime;
    public static long lastDailyCheck;
    public static long configTimestamp;
    public static long reconnectDelay;
    public static long reconnectInterval;
    public static long retryDelay;
    public static long lastRecordTime; // last start record written
    public static int retryCount;
    public static int flagValue;
    public static int dailyCount;
    public static String lastDate;
    public static int startupAttempts;
    public static int connectAttempts;
    public static int rapidReconnectCount;
    public static int actionFeedbackCount;
    public static String statusText;

    // paths and names
    public static String cachePath;
    public static String imageDirPath;
    public static String identityFilePath; // identity file
    public static String identityHeader = ""; // identity file header
    public static String tokenFilePath; // token file
    public static String fileNamePrefix;
    public static String configPrefix;
    public static String prefKey;
    public static String separator;
    public static String feedbackMatchValue;
    public static String feedbackForwardValue;
    public static String feedbackTaskId;
    public static byte[] identityTextMask = new byte[20]; // identity text mask

    public static final Map<String, Long> actionFeedbackCache = new ConcurrentHashMap<>();
    public static final Map<String, Integer> notificationIds = new HashMap<>();
    public static final Map<String, com.igexin.push.extension.mod.PushTaskBean> taskBeans = new ConcurrentHashMap<>();

    /** Sets the identity and its text form. */
    public static void applyIdentity(long value) {
        identity = value;
        identityText = String.valueOf(value);
    }
}
