/*
 * Resolves the URL for one service from cached service data and refreshes it over the network when
 * the cached URL is empty or its stored expiry time fails the expiry check. The request context
 * supplies the key-value store, the optional file store and the request manager. On a refresh, the
 * requested service is first merged into the list kept in the file store. Then either a blocking
 * query supplies a new URL, or an asynchronous query is started while the cached value is returned
 * as it stands.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsUrlParser;
import com.huawei.hms.framework.network.grs.cache.GrsFileStore;
import com.huawei.hms.framework.network.grs.cache.GrsRequestContext;
import com.huawei.hms.framework.network.grs.report.RequestReporter;
import com.huawei.hms.framework.network.grs.utils.TimeValidator;

import org.json.JSONException;

public class GrsQueryHandler {
    /**
     * Shared context that every query reads its store, file store and request manager from.
     */
    private GrsRequestContext cache;

    private Context context;

    private GrsBaseInfo grsBaseInfo;

    public GrsQueryHandler(Context context, GrsRequestContext cache,
            GrsBaseInfo grsBaseInfo) {
        this.context = context;
        this.grsBaseInfo = grsBaseInfo;
        this.cache = cache;
    }

    /**
     * When sync is true the caller blocks until the network query finishes; when false the result
     * is whatever the cache holds now, which may be empty.
     */
    public String query(boolean sync) {
        String cachedServices = this.cache.getStore().getString(
                StringDecryptor._se_v1("").intern(), "");
        String serviceName = StringDecryptor._se_v1("").intern();
        String grsParam = StringDecryptor._se_v1("").intern();
        String findCachedServices = GrsUrlParser.findUrl(cachedServices,
                serviceName, grsParam);
        Logger.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern() + findCachedServices);
        String ecc = this.cache.getStore().getString(
                StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        // Zero remains the expiry when the stored value is empty, fails the pattern or cannot be
        // parsed, and it still goes through the expiry check.
        long cachedServiceExpire = 0;
        if ((!TextUtils.isEmpty(ecc)) && ecc
                .matches(StringDecryptor._se_v1("").intern())) {
            // The pattern check does not rule out every parse failure, for example a digit string
            // too long for a long, so the exception is still caught.
            try {
                cachedServiceExpire = Long.parseLong(ecc);
            } catch (NumberFormatException e) {
                Logger.w(StringDecryptor._se_v1("").intern(),
                        StringDecryptor._se_v1("").intern(), e);
            }
        }
        if (TextUtils.isEmpty(findCachedServices)
                || TimeValidator.isExpired(Long.valueOf(cachedServiceExpire))) {
            RequestReporter reporter = new RequestReporter(this.grsBaseInfo,
                    this.context);
            reporter.add(serviceName);
            GrsFileStore globalFile = this.cache.getFileStore();
            if (globalFile != null) {
                // Merge the requested service into the stored list and save it.
                String globalFileName = StringDecryptor._se_v1("")
                        .intern();
                String fileContent = globalFile.getString(globalFileName, "");
                // Stays null if merging throws, so the file is not rewritten.
                String updateResult = null;
                try {
                    updateResult = ServiceListMerger.merge(fileContent,
                            reporter.toJson());
                } catch (JSONException e) {
                    Logger.w(StringDecryptor._se_v1("").intern(),
                            StringDecryptor._se_v1("").intern(), e);
                }
                if (!TextUtils.isEmpty(updateResult)) {
                    globalFile.putString(globalFileName, updateResult);
                }
            }
            if (sync) {
                GrsResponse response = cache.getRequestManager().queryBlocking(
                        reporter, serviceName, globalFile);
                // A null response leaves the cached, possibly empty or expired, URL as the result.
                if (response != null) {
                    findCachedServices = GrsUrlParser.findUrl(response.getBody(),
                            serviceName, grsParam);
                }
                Logger.i(StringDecryptor._se_v1("").intern(),
                        StringDecryptor._se_v1("").intern() + findCachedServices);
            } else {
                Logger.i(StringDecryptor._se_v1("").intern(),
                        StringDecryptor._se_v1("").intern());
                // The cached value is returned at once; the asynchronous query does not change
                // this call's result.
                this.cache.getRequestManager().queryAsync(reporter, null,
                        serviceName, globalFile);
            }
        }
        return findCachedServices;
    }
}
