package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Response;

import java.io.IOException;

/**
 * The crypt step of the report and config requests, built with the server's key ({@code secret}) and tag. How the
 * servers of com/getui want the body encrypted is not in the code, so the request goes on as it is.
 */
public class GtRASCryptoInterceptor implements Interceptor {
    public GtRASCryptoInterceptor(String secret, String tag) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
