package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * App-wide settings of the service-URL lookup: the name of the local config asset, and the issue country.
 */
public final class GrsApp {
    /** The country code given when none is known. */
    public static final String UNKNOWN_COUNTRY = "UNKNOWN";

    private static final GrsApp INSTANCE = new GrsApp();

    private volatile String appConfigName;

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** The asset the local config is read from; empty until the app sets one. */
    public String getAppConfigName() {
        return appConfigName;
    }

    public void setAppConfigName(String appConfigName) {
        this.appConfigName = appConfigName;
    }

    /** The country of the SIM, else of the default locale, upper case; {@link #UNKNOWN_COUNTRY} if neither. */
    public String getIssueCountryCode(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) ? UNKNOWN_COUNTRY : country.toUpperCase(Locale.ENGLISH);
    }
}
