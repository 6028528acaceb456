/*
 * Holds one GtHttpClient shared by the networking classes here, built once at class load with a
 * logging interceptor and a network-availability check.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.log.GtcLogger;

import java.io.IOException;

public final class HttpClientHolder {

    public static GtHttpClient client = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(GtcLogger.InstanceHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The check runs before the request proceeds; IllegalStateException is
                    // unchecked and not an IOException, so ConfigFetcher and ReportClient rethrow
                    // it instead of switching servers.
                    if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        throw new IllegalStateException(StringDecryptor._se_v1("").intern());
                    }
                    return chain.proceed(chain.request());
                }
            })
            .build();
}
