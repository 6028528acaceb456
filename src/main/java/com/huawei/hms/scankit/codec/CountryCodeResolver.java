/*
 * Resolves a country code once, at construction. It starts from a fixed default and replaces it
 * with GrsApp's issue country code when a context is given. The result is then upper-cased. Lookup
 * failures are logged and leave the default in place.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.Locale;

/**
 * Resolve the country code.
 *
 */
public class CountryCodeResolver {

    private static final String TAG = "";

    /**
     * Field initializers run in order, so countryCode starts as this default.
     */
    private String defaultCountryCode = StringDecryptor._se_v1("").intern();

    private String countryCode = defaultCountryCode;

    public CountryCodeResolver(Context context, boolean isConversionViewChosen) {
        resolveCountryCode(context, isConversionViewChosen);
        // Locale.ENGLISH keeps upper-casing the same on every device locale, whatever the device
        // language is.
        countryCode = countryCode.toUpperCase(Locale.ENGLISH);
    }

    private void resolveCountryCode(Context context, boolean isConversionViewChosen) {
        if (context == null) {
            return;
        }
        GrsApp grsApp;
        try {
            grsApp = GrsApp.getInstance();
            countryCode = grsApp.getIssueCountryCode(context);
            // When the looked-up code equals a fixed marker value, the method returns early
            // without logging; the marker is still kept as the code.
            if (!isCountryCodeSet()) {
                return;
            }
            Logger.i(TAG, StringDecryptor._se_v1("").intern());
        } catch (NullPointerException e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern());
        }
    }

    private boolean isCountryCodeSet() {
        return !StringDecryptor._se_v1("").intern().equals(countryCode);
    }

    public String getCountryCode() {
        return countryCode;
    }
}
