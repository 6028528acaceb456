/*
 * Holds two string constants, each built during class initialization by Base64-decoding the string
 * returned from StringDecryptor._se_v1 and reading the bytes with the platform default charset.
 */
package com.getui.gtc.config;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

public final class ConfigValues {

    public static final String firstDecodedValue = new String(Base64.decode(StringDecryptor._se_v1("")
            .intern(), Base64.DEFAULT));
    public static final String secondDecodedValue = new String(Base64.decode(StringDecryptor._se_v1("")
            .intern(), Base64.DEFAULT));
}
