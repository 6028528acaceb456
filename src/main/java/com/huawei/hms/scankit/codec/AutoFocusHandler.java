/*
 * Camera autofocus callback that ignores every focus result; when the class loads, it also fills a
 * static set with two interned strings.
 */
package com.huawei.hms.scankit.codec;

import android.hardware.Camera;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashSet;
import java.util.Set;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {
    private static final Set<String> ENTRIES = new HashSet<>();

    static {
        ENTRIES.add(StringDecryptor._se_v1("").intern());
        ENTRIES.add(StringDecryptor._se_v1("").intern());
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    final synchronized void reset() {
        throw null;
    }

}
