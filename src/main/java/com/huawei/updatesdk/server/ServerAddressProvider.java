/*
 * Resolves the update server URL, preferring a GRS lookup by server country and falling back to a
 * subclass default. getServerUrl uses the default when OtaUpdateManager has no server country.
 * Otherwise fetchServerUrl asks GrsClient with the subclass service id, and falls back again if
 * that throws or returns empty. refreshUrl separately checks whether the per-country cache is
 * stale and, if so, runs a query task that blocks the caller for up to one second.
 */
package com.huawei.updatesdk.server;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.support.app.context.AppContextHolder;
import com.huawei.updatesdk.base.util.Logger;
import com.huawei.updatesdk.support.log.ErrorLogger;
import com.huawei.updatesdk.core.cache.CacheManager;
import com.huawei.updatesdk.b.info.PackageUtils;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class ServerAddressProvider {
    abstract String getDefaultUrl(Context context);

    abstract String getGrsServiceId();

    public abstract void applyServers(List<String> list);

    public abstract String getCountry();

    public boolean isFromAssets() {
        return false;
    }

    public void onServerChanged(String str) {
    }

    public String getServerUrl(Context context) {
        String serverCountry = OtaUpdateManager.getInstance().getServerCountry();
        if (TextUtils.isEmpty(serverCountry)) {
            Logger.logInfo(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return getDefaultUrl(context);
        }
        return fetchServerUrl(context, serverCountry);
    }

    /**
     * Catching Throwable means even errors from building the GRS client end in the default URL
     * instead of propagating.
     */
    private String fetchServerUrl(Context context, String country) {
        String url;
        String tag = StringDecryptor.decrypt("").intern();
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(country);
            url = new GrsClient(context, grsBaseInfo).synGetGrsUrl(getGrsServiceId(), StringDecryptor.decrypt("").intern());
        } catch (Throwable th) {
            Logger.logWarning(tag, StringDecryptor.decrypt("").intern() + th.toString());
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            Logger.logInfo(tag, StringDecryptor.decrypt("").intern());
            return getDefaultUrl(context);
        }
        Logger.logInfo(tag, StringDecryptor.decrypt("").intern() + getFirstLabel(url));
        return url;
    }

    private String getFirstLabel(String url) {
        if (url == null) {
            return null;
        }
        try {
            return url.substring(0, url.indexOf(46));
        } catch (Exception e) {
            ErrorLogger.logWarning(StringDecryptor.decrypt("").intern(), e.toString());
            return null;
        }
    }

    public void refreshUrl() {
        Context context = AppContextHolder.getInstance().getContext();
        String country = getCountry();
        if (needsRefresh(context, country)) {
            String format = StringDecryptor.decrypt("").intern();
            String tag = StringDecryptor.decrypt("").intern();
            // The query task receives the format string filled in with the country under
            // Locale.ROOT, along with the country itself.
            AsyncTask<Void, Void, String> queryTask = new ProviderQueryTask(String.format(Locale.ROOT, format, country), country);
            queryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
            try {
                // A timeout or task failure is only logged. The task is not cancelled and may
                // still finish after refreshUrl returns.
                queryTask.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Logger.logError(tag, StringDecryptor.decrypt("").intern() + e.toString());
            }
        }
    }

    private boolean needsRefresh(Context context, String str) {
        // Returns false without touching the cache when PackageUtils.checkPackage rejects the
        // country, with the isFromAssets flag passed through to that check.
        if (!PackageUtils.checkPackage(context, str, isFromAssets())) {
            return false;
        }
        // Cached entry younger than one day: reuse it instead of querying again
        if (Math.abs(System.currentTimeMillis() - CacheManager.getInstance().getTimestamp(str)) < 86400000) {
            OtaUpdateManager.getInstance().setCachedUrl(CacheManager.getInstance().getCachedUrl(str));
            return false;
        }
        return true;
    }
}
