/*
 * Works out a two-letter country code by trying up to three sources in order: a reflective lookup,
 * the TelephonyManager network or SIM country, and a second reflective lookup. initCountry stops
 * at the first source after which hasCountry reports a value, and the constructor then upper-cases
 * the result. Each step sets countryCode and lastCountry together. validateCountry resets both
 * fields when the code is null or not two characters long.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

/**
 * Function: get country code
 */
public class CountryCodeProvider {
    private static final String TAG = "";

    private String countryCode = StringDecryptor.decrypt("").intern();

    private String lastCountry = StringDecryptor.decrypt("").intern();

    public CountryCodeProvider(Context context,boolean network) {
        initCountry(context,network);
        // Locale.ENGLISH keeps the upper-casing independent of the device locale, whose rules,
        // Turkish for example, could change the letter i.
        this.countryCode = this.countryCode.toUpperCase(Locale.ENGLISH);
    }

    /**
     * An empty key, default or class name returns curCountry without any lookup. Checked
     * reflection failures, such as a missing class or method, are logged and also return
     * curCountry. Runtime exceptions propagate instead and are caught in initCountry, which ends
     * the whole lookup chain.
     */
    private static String invokeReflective(String key, String defValue, String NECurCountry, String curCountry) {
        if (TextUtils.isEmpty( key) || TextUtils.isEmpty( defValue) || TextUtils.isEmpty( NECurCountry)) {
            Log.w(TAG, StringDecryptor.decrypt("").intern());
            return curCountry;
        }
        try {
            // Calls the static method named by key on the class named by NECurCountry
            Class clazz = Class.forName(NECurCountry);
            Method get = clazz.getMethod(key, new Class[] { String.class, String.class });
            return (String) get.invoke(clazz, new Object[]{ defValue, curCountry });
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, StringDecryptor.decrypt("").intern(), e);
        }
        return curCountry;
    }

    /**
     * With network set, the network country is used unless the phone type is 2; in every other
     * case the SIM country is read. A null TelephonyManager leaves countryCode as it was, and
     * validateCountry still checks it.
     */
    private void detectCountry(Context context, boolean network) {
        TelephonyManager tm =
                (TelephonyManager) context.getApplicationContext().getSystemService(StringDecryptor.decrypt("").intern());
        if (tm != null) {
            if (network && tm.getPhoneType() != 2) {
                this.countryCode = tm.getNetworkCountryIso();
                this.lastCountry = StringDecryptor.decrypt("").intern();
                Log.e(TAG, StringDecryptor.decrypt("").intern() + this.countryCode);
            } else {
                this.countryCode = tm.getSimCountryIso();
                this.lastCountry = StringDecryptor.decrypt("").intern();
                Log.e(TAG, StringDecryptor.decrypt("").intern() + this.countryCode);
            }
        }
        validateCountry();
    }

    /**
     * Accepts exactly two characters: a null, empty or three-letter value such as "usa" resets
     * both fields to one constant.
     */
    private void validateCountry() {
        if (this.countryCode == null ||
                this.countryCode.length() != 2) {
            this.lastCountry = this.countryCode = StringDecryptor.decrypt("").intern();
        }
    }

    /**
     * The null check is outside the try, so a null context throws to the constructor caller. Any
     * exception from the three steps is logged, leaving countryCode as the last step set it.
     */
    private void initCountry(Context context, boolean network) {
        Objects.requireNonNull(context, StringDecryptor.decrypt("").intern());
        try {
            loadFallbackCountry();
            if (hasCountry()) {
                Log.d(TAG, StringDecryptor.decrypt("").intern());
                return;
            }
            detectCountry(context, network);
            if (hasCountry()) {
                Log.d(TAG, StringDecryptor.decrypt("").intern());
                return;
            }
            loadCountryReflectively();
            if (hasCountry()) {
                Log.d(TAG, StringDecryptor.decrypt("").intern());
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, StringDecryptor.decrypt("").intern());
        }
    }

    /**
     * The result is kept only if it equals one expected constant, ignoring case; anything else,
     * null included, resets both fields to curCountry.
     */
    private void loadCountryReflectively() {
        String key = StringDecryptor.decrypt("").intern();
        String defValue = StringDecryptor.decrypt("").intern();
        String NECurCountry = StringDecryptor.decrypt("").intern();
        String curCountry = StringDecryptor.decrypt("").intern();
        this.countryCode = invokeReflective(key, defValue, NECurCountry, curCountry);
        this.lastCountry = StringDecryptor.decrypt("").intern();
        Log.d(TAG, StringDecryptor.decrypt("").intern() + this.countryCode);
        if (!StringDecryptor.decrypt("").intern().equalsIgnoreCase(
                this.countryCode)) {
            Log.e(TAG, StringDecryptor.decrypt("").intern());
            this.countryCode = curCountry;
            this.lastCountry = curCountry;
        }
    }

    /**
     * The test is reversed from loadCountryReflectively. A result matching either of two
     * constants, ignoring case, becomes curCountry, and any other result must pass the
     * two-character check.
     */
    private void loadFallbackCountry() {
        this.lastCountry = StringDecryptor.decrypt("").intern();
        String key = StringDecryptor.decrypt("").intern();
        String defValue = StringDecryptor.decrypt("").intern();
        String NECurCountry = StringDecryptor.decrypt("").intern();
        String curCountry = StringDecryptor.decrypt("").intern();
        this.countryCode = invokeReflective(key, defValue, NECurCountry, curCountry);
        Log.e(TAG, StringDecryptor.decrypt("").intern() + this.countryCode);
        if (!StringDecryptor.decrypt("").intern().equalsIgnoreCase(this.countryCode) && !StringDecryptor.decrypt("").intern().equalsIgnoreCase(
                this.countryCode)) {
            validateCountry();
        } else {
            Log.e(TAG, StringDecryptor.decrypt("").intern());
            this.countryCode = curCountry;
            this.lastCountry = curCountry;
        }
    }

    /**
     * Compares case-sensitively, before the constructor upper-cases the code.
     */
    private boolean hasCountry() {
        return !StringDecryptor.decrypt("").intern().equals(this.countryCode);
    }

    public String getCountryCode() { return this.countryCode; }
}
