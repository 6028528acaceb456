/*
 * An interceptor may rewrite the request it passes to proceed, or answer without calling proceed
 * at all.
 */
package com.getui.gtc.base.http;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
