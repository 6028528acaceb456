package com.huawei.hms.scankit.codec;

import android.content.Context;

/**
 * {@link AppContext} under the short name {@link IdentityCache} uses.
 */
public class b extends AppContext {
    public static Context a() {
        return getContext();
    }
}
