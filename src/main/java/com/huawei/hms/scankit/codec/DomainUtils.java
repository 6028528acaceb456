package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.p.o;

/**
 * The trusted-domain check of {@link o} under the name {@link ConfigBuilder} uses.
 */
public class DomainUtils {
    public static boolean isTrustedUrl(String url) {
        return o.a(url);
    }
}
