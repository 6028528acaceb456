package com.getui.gtc.base.http.crypt;

/** The config server's crypt interceptor: works as {@link GtRASCryptoInterceptor}. */
public class PtRASCryptoInterceptor extends GtRASCryptoInterceptor {
    public PtRASCryptoInterceptor(String secret, String tag) {
        super(secret, tag);
    }
}
