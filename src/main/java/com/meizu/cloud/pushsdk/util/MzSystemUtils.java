/*
 * Answers static, stateless queries about the device and the app: a storage path, which package
 * hosts the push service, the overseas system property, the system's major version from the build
 * display id, the locale, the active network type, the app's own version, and the receiver a
 * package declares for an action. Package lookups go through the PackageManager and treat
 * NameNotFoundException as absence. Lookups that find nothing return a fallback (the app's own
 * package, false, 0, null or an empty string) instead of throwing.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.common.SystemProperties;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Queries of the OS, the installed packages and the app itself. */
public class MzSystemUtils {

    /** The push-service app's package, and the system property that says the device is sold abroad. */
    private static final String PUSH_SERVICE_PACKAGE = "com.meizu.cloud.pushsdk.service";
    private static final String OVERSEAS_PROPERTY = "com.meizu.cloud.pushsdk.overseas";

    public static String getDocumentsPath(Context context) {
        // getExternalFilesDir gives null when external storage is not available, and the internal
        // files directory is used then.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    /** The push-service app's package when it is installed, else the app's own package. */
    public static String getMzPushServicePackageName(Context context) {
        String servicePackage = PUSH_SERVICE_PACKAGE;
        try {
            // Only the presence of the package matters, so the returned info is discarded.
            context.getPackageManager().getPackageInfo(servicePackage, 0);
            return servicePackage;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageName();
        }
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case, so a missing or other value
     * reads as not overseas.
     */
    public static boolean isOverseas() {
        return Boolean.parseBoolean(SystemProperties.getSystemProperty(OVERSEAS_PROPERTY));
    }

    /** The major version that the build's display id gives after the system's name ("Name 8.1.0"), or 0. */
    public static int getFlymeVersion() {
        String display = Build.DISPLAY;
        if (display != null) {
            // Takes the first number after one or two words. "Name 8.1.0" matches "Name " and then
            // "8", giving 8, and "Name OS 9.0" lets the optional group take "OS ", giving 9. A
            // display that starts with a digit does not match, and the method returns 0.
            Matcher matcher = Pattern.compile("^[A-Za-z]+[ _]+(?:[A-Za-z]+[ _]+)?(\\d+)").matcher(display);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(1));
            }
        }
        return 0;
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // For example "en_US". An empty country gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both lead to the empty string below.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that is present but not connected also gives "".
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the app's own package info cannot be found.
        return info != null ? info.versionCode : 0;
    }

    /** The class name of the package's receiver for the action, or null. */
    public static String findReceiver(Context context, String action, String packageName) {
        // A null or empty action returns null before any Intent is built.
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // When the package has several receivers for the action, only the first one returned is
        // used.
        return receivers != null && !receivers.isEmpty() ? receivers.get(0).activityInfo.name : null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
