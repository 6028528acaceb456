/*
 * Offers static entry points for reading and writing SDK configs and for adding or removing config
 * listeners. Outside the main process, each method first hands the caller's context to
 * GtcProvider, then forwards to the ConfigStore or ConfigDispatcher singleton. getConfig also
 * checks the SdkConfig's credentials and region before the lookup, and returns null when any of
 * them is missing.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigDispatcher;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.dyc.log.LogManager;

import java.util.Map;

public class ConfigFacade {

    /**
     * 获取配置信息 <br/>
     */
    public static Map<String, Map<String, String>> getAllConfigs(Context context) {

        // In the main process the context GtcProvider already holds is left as it is; only other
        // processes set it from the caller.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context) ;
        }

        return ConfigStore.getInstance().getAllConfigs() ;
    }

    public static Map<String, String> getConfig(Context context, SdkConfig config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context) ;
        }

        // An invalid config never reaches the store, so callers of getConfig must handle a null
        // result.
        if (!isValid(config)) {
            return null ;
        }

        return ConfigStore.getInstance().getConfig(config) ;
    }

    public static Map<String, String> getConfigsByGroup(Context context, String groupName) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context) ;
        }

        return ConfigStore.getInstance().getConfigsByGroup(groupName) ;
    }

    public static void addListener(Context context, ConfigCallback listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context) ;
        }
        ConfigDispatcher.getInstance().addListener(listener) ;
    }

    public static void removeListener(Context context, ConfigCallback listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context) ;
        }
        ConfigDispatcher.getInstance().removeListener(listener) ;
    }

    public static void putConfigs(Context context, String sdkId, Map<String, String> configs) {

        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context) ;
        }

        ConfigStore.getInstance().putConfigs(sdkId, configs) ;
    }

    /**
     * Each field is checked without stopping early, so every missing one is logged. For example, a
     * null appKey and a null region give two errors, each ending in "null", and false. A null
     * sdkConfig throws a NullPointerException.
     */
    private static boolean isValid(SdkConfig sdkConfig) {
        boolean isValid = true ;

        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            isValid = false ;
            LogManager.logError(StringDecryptor._se_v1("").intern() + sdkConfig.getRegion()) ;
        }

        if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
            isValid = false ;
            LogManager.logError(StringDecryptor._se_v1("").intern() + sdkConfig.getRegion()) ;
        }

        if (TextUtils.isEmpty(sdkConfig.getAppSecret())) {
            isValid = false ;
            LogManager.logError(StringDecryptor._se_v1("").intern() + sdkConfig.getRegion()) ;
        }

        if (TextUtils.isEmpty(sdkConfig.getRegion())) {
            LogManager.logError(StringDecryptor._se_v1("").intern() + sdkConfig.getRegion()) ;
            isValid = false ;
        }

        return isValid ;
    }
}
