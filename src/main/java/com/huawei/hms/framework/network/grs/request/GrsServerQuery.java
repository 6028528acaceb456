/*
 * Builds GRS server request URLs from a cached server config and queries them through an executor
 * until one server returns a successful answer. The constructor fills two lists, appNameUrls and
 * cachedUrls, adding one entry to each per accepted server. queryWithTimeout submits a
 * SyncQueryTask built from this object and bounds it by the configured timeout. queryWithFallback
 * tries cachedUrls first and switches to appNameUrls on 401 or 404. Each BaseRequestTask reports
 * back through the synchronized onResponse, which records the response, keeps the first success
 * and cancels the other pending futures.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.cache.GrsRequestContext;
import com.huawei.hms.framework.network.grs.parser.LocalConfigBase;
import com.huawei.hms.framework.network.grs.parser.LocalResponseParser;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.query.ReportUtil;
import com.huawei.hms.framework.network.grs.cache.CachedConfigLoader;
import com.huawei.hms.framework.network.grs.report.RequestReporter;
import com.huawei.hms.framework.network.grs.request.report.ServerConfig;
import com.huawei.hms.framework.network.grs.utils.TimedCache;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class GrsServerQuery implements RequestCallback {
    private static final String TAG = "";

    private RequestReporter reporter;

    private GrsBaseInfo grsBaseInfo;

    private Context context;

    private GrsRequestContext requestContext;

    /**
     * One future per submitted request task, in submit order; shared by queryUrls, awaitResponse
     * and the cancel loop in onResponse.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<Future<GrsResponse>>();

    /**
     * Every response received through onResponse, failures included; a copy of it is reported at
     * the end of queryWithFallback.
     */
    private ArrayList<GrsResponse> responses = new ArrayList<GrsResponse>();

    /**
     * Handed to ReportUtil.submitReport together with the response copy.
     */
    private JSONArray records = new JSONArray();

    /**
     * First successful response seen by onResponse; once it is set, later responses are only
     * recorded.
     */
    private GrsResponse validResponse;

    private ArrayList<String> appNameUrls = new ArrayList<String>();

    private ArrayList<String> cachedUrls = new ArrayList<String>();

    private ServerConfig serverConfig;

    /**
     * Time each URL gets in queryUrls before the next server is tried; the slower future keeps
     * running.
     */
    private long timeoutSeconds = 1L;

    public GrsServerQuery(RequestReporter reporter, GrsRequestContext requestContext) {
        this.reporter = reporter;
        this.grsBaseInfo = reporter.getBaseInfo();
        this.context = reporter.getContext();
        this.requestContext = requestContext;
        // The URL lists are built once here and stay fixed for the life of the object; reporter
        // must be non-null because it is dereferenced above.
        initUrls();
    }

    /**
     * Submits the URLs one at a time as BaseRequestTasks, waiting up to timeoutSeconds for each; a
     * failed, null or timed-out result moves on to the next URL. Example: with three URLs where
     * the first times out after 1 second and the second succeeds, the loop breaks at index 1 with
     * two futures recorded, and awaitResponse returns at once.
     */
    private GrsResponse queryUrls(ExecutorService service, ArrayList<String> urls, String serviceName,
        GrsFileStore options) {
        GrsResponse latestGrsResponse = null;
        String url;
        boolean isFinished;
        for (int i = 0; i < urls.size(); i++) {
            // A success, a cancellation or an interruption ends the loop
            isFinished = true;
            url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                BaseRequestTask requestTask = new BaseRequestTask(url, i, this, context, serviceName, grsBaseInfo,
                    options);
                Future<GrsResponse> future = service.submit(requestTask.getCallable());
                futures.add(future);
                try {
                    // Waits for each server in turn before trying the next one
                    latestGrsResponse = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (latestGrsResponse != null && latestGrsResponse.isSuccess()) {
                        Logger.i(TAG, StringDecryptor._se_v1("").intern());
                    } else {
                        // latestGrsResponse keeps this failed or null result, so it is returned if
                        // no later URL does better.
                        isFinished = false;
                    }
                } catch (CancellationException ce) {
                    Logger.i(TAG, StringDecryptor._se_v1("").intern());
                } catch (ExecutionException exception) {
                    Logger.w(TAG, StringDecryptor._se_v1("").intern(), exception);
                    isFinished = false;
                } catch (InterruptedException exception) {
                    Logger.w(TAG, StringDecryptor._se_v1("").intern(), exception);
                } catch (TimeoutException exception) {
                    Logger.w(TAG, StringDecryptor._se_v1("").intern());
                    isFinished = false;
                }
            } else {
                // An empty URL submits nothing, so no future is added for it.
                isFinished = false;
            }

            if (isFinished) {
                Logger.v(TAG, StringDecryptor._se_v1("").intern());
                break;
            }

        }

        // Called even after a success; awaitResponse then returns the success without waiting.
        return awaitResponse(latestGrsResponse);
    }

    /**
     * Waits on each recorded future in submit order, up to 40 seconds apiece, until one gives a
     * successful response; a future that times out is cancelled. The result is the last value
     * obtained, which can still be a failed response or null. Example: if the first future
     * succeeds after 5 seconds, the loop stops before index 1.
     */
    private GrsResponse awaitResponse(GrsResponse latestGrsResponse) {
        int size = futures.size();
        for (int index = 0; index < size; index++) {
            if (latestGrsResponse != null && latestGrsResponse.isSuccess()) {
                break;
            }
            try {
                latestGrsResponse = futures.get(index).get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException ce) {
                Logger.i(TAG, StringDecryptor._se_v1("").intern());
            } catch (ExecutionException exception) {
                Logger.w(TAG, StringDecryptor._se_v1("").intern(), exception);
            } catch (InterruptedException exception) {
                Logger.w(TAG, StringDecryptor._se_v1("").intern(), exception);
            } catch (TimeoutException exception) {
                Logger.w(TAG, StringDecryptor._se_v1("").intern());
                if (!futures.get(index).isCancelled()) {
                    futures.get(index).cancel(true);
                }
            }
        }
        return latestGrsResponse;
    }

    // Queries the cached urls first and falls back to the app name urls on 401 or 404
    final GrsResponse queryWithFallback(ExecutorService service, String serviceName, GrsFileStore options) {
        long startQueryTime = SystemClock.elapsedRealtime();
        GrsResponse latestGrsResponse = queryUrls(service, cachedUrls, serviceName, options);
        // A null response counts as code 0, so it never triggers the fallback round.
        int retCode = (latestGrsResponse == null ? 0 : latestGrsResponse.getStatusCode());
        Logger.v(TAG, StringDecryptor._se_v1("").intern(), retCode);
        if (retCode == HttpURLConnection.HTTP_NOT_FOUND || retCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The fallback only runs when there is a value for the app-name URL, either the local
            // config value or the app name; otherwise null is returned and nothing is reported.
            if (!TextUtils.isEmpty(getCachedValue()) || !TextUtils.isEmpty(grsBaseInfo.getAppName())) {
                // Cleared so awaitResponse in the second round waits only on the app-name tasks.
                futures.clear();
                Logger.i(TAG, StringDecryptor._se_v1("").intern());
                latestGrsResponse = queryUrls(service, appNameUrls, serviceName, options);
            } else {
                Logger.i(TAG, StringDecryptor._se_v1("").intern());
                return null;
            }
        }
        // Covers both rounds, including the waits in awaitResponse.
        long requestNetworkTime = SystemClock.elapsedRealtime() - startQueryTime;

        ArrayList<GrsResponse> reportResponseList = new ArrayList<GrsResponse>(responses);
        ReportUtil.submitReport(reportResponseList, requestNetworkTime, records, context);
        return latestGrsResponse;
    }

    /**
     * Loads the cached ServerConfig and, for each server with the required prefix, builds one
     * app-name URL and one cache URL, each followed by the joined request parameters when there
     * are any. Both lists gain an entry in the same step, so equal indices refer to the same
     * server. A missing config or an empty server list leaves both lists empty. More than 10
     * servers makes the constructor throw.
     */
    private void initUrls() {
        ServerConfig config = CachedConfigLoader.loadCachedConfig(context);
        if (config == null) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern());
            return;
        }
        // Stored before the server checks so queryWithTimeout can read the timeout even when no
        // URLs are built.
        setServerConfig(config);
        List<String> serverList = config.getServerList();
        if (serverList == null || serverList.size() <= 0) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return;
        }
        if (serverList.size() > 10) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        String appNameParam = config.getAppNameParam();
        String cacheParam = config.getCacheParam();
        if (serverList.size() > 0) {
            for (String server : serverList) {
                if (!server.startsWith(StringDecryptor._se_v1("").intern())) {
                    Logger.w(TAG, StringDecryptor._se_v1("").intern());
                    continue;
                }
                StringBuilder appNameRequestUrl = new StringBuilder(server);
                // appNameParam is used as a format string with one argument: the local config
                // value, or the app name when that value is empty.
                appNameRequestUrl.append(String.format(Locale.ROOT, appNameParam,
                        !TextUtils.isEmpty(getCachedValue()) ? getCachedValue() : grsBaseInfo.getAppName()));
                String appendParam = grsBaseInfo.getGrsReqParamJoint(false, false,
                        StringDecryptor._se_v1("").intern(), context);
                if (!TextUtils.isEmpty(appendParam)) {
                    appNameRequestUrl.append(StringDecryptor._se_v1("").intern());
                    appNameRequestUrl.append(appendParam);
                }
                appNameUrls.add(appNameRequestUrl.toString());

                StringBuilder cachedRequestUrl = new StringBuilder(server);
                cachedRequestUrl.append(cacheParam);
                String appendCachedParam = grsBaseInfo.getGrsReqParamJoint(false, false, getCachedValue(), context);
                if (!TextUtils.isEmpty(appendCachedParam)) {
                    cachedRequestUrl.append(StringDecryptor._se_v1("").intern());
                    cachedRequestUrl.append(appendCachedParam);
                }
                cachedUrls.add(cachedRequestUrl.toString());
            }
        }

        Logger.v(TAG, StringDecryptor._se_v1("").intern(), appNameUrls, cachedUrls);
    }

    /**
     * Reads the config value from the local config parser for this package; it returns an empty
     * string when there is no parser or no local config.
     */
    private String getCachedValue() {
        LocalConfigBase localParser = LocalResponseParser.getInstance(context.getPackageName(), grsBaseInfo);
        com.huawei.hms.framework.network.grs.local.model.GrsResponse localServiceResponse = null;
        if (localParser != null) {
            localServiceResponse = localParser.getLocalConfig();
        }

        String cachedValue = "";
        if (localServiceResponse != null) {
            cachedValue = localServiceResponse.getConfigValue();
            Logger.v(TAG, StringDecryptor._se_v1("").intern(), cachedValue);
        }

        return cachedValue;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Runs the query as a SyncQueryTask on the executor and waits up to the config timeout, or 10
     * seconds without a config. Every exception is logged and yields null.
     */
    public GrsResponse queryWithTimeout(ExecutorService service, String serviceName, GrsFileStore options) {
        GrsResponse latestGrsResponse = null;
        if (appNameUrls == null || cachedUrls == null) {
            return latestGrsResponse;
        }
        int timeoutSecond;

        try {
            ServerConfig config = getServerConfig();
            timeoutSecond = config != null ? config.getTimeout() : 10;

            Future<GrsResponse> future = service
                    .submit(new SyncQueryTask(this, service, serviceName, options));

            latestGrsResponse = future.get(timeoutSecond, TimeUnit.SECONDS);
        } catch (CancellationException ce) {
            Logger.i(TAG, StringDecryptor._se_v1("").intern());
        } catch (ExecutionException exception) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), exception);
        } catch (InterruptedException exception) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), exception);
        } catch (TimeoutException exception) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern());
        } catch (Exception exception) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), exception);
        }

        return  latestGrsResponse;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    /**
     * Synchronized so that updates to validResponse and responses, and the cancel loop, run for
     * one callback at a time.
     */
    @Override
    public synchronized void onResponse(GrsResponse response) {
        responses.add(response);

        if (validResponse != null && (validResponse.isSuccess())) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return;
        }
        // A service-unavailable response is not accepted; it stores a TimedCache entry keyed by
        // the request parameters, holding its cache duration and the current time.
        if (response.isServiceUnavailable()) {
            Logger.i(TAG, StringDecryptor._se_v1("").intern());
            TimedCache.putEntry(grsBaseInfo.getGrsParasKey(false, true, context),
                    new TimedCache.CacheEntry(response.getCacheDuration(), SystemClock.elapsedRealtime()));
            return;
        }
        if (!response.isSuccess()) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return;
        }
        validResponse = response;
        // Only the first success reaches the request context; any later success returns at the
        // check above.
        requestContext.handleResponse(grsBaseInfo, response, context, reporter);
        // Cancels each other pending future whose URL at the same index in either list differs
        // from the winner's. Example: a win at cachedUrls index 1 with three futures skips index 1
        // and cancels indices 0 and 2 unless they are already cancelled.
        for (int index = 0; index < futures.size(); index++) {
            if (appNameUrls.get(index).equals(response.getUrl())) {
                continue;
            }
            if (cachedUrls.get(index).equals(response.getUrl())) {
                continue;
            }
            if (!futures.get(index).isCancelled()) {
                Logger.i(TAG, StringDecryptor._se_v1("").intern());
                futures.get(index).cancel(true);
            }
        }
    }
}
