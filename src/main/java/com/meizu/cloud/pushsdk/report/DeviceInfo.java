/*
 * Collects device and app facts into three key-value maps, all filled once while the private
 * constructor runs. The Builder supplies an optional Context. Build fields are always gathered,
 * while the context property, screen size, network type and app details need a non-null Context.
 * String facts and the screen size go to stringInfo, package and version details go to objectInfo,
 * and the network type goes to extraInfo. The getters expose these maps directly for the reporter
 * to package.
 */
package com.meizu.cloud.pushsdk.report;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.core.util.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    private static final String TAG = "";
    private final HashMap<String, String> stringInfo = new HashMap();
    private final HashMap<String, Object> objectInfo = new HashMap();
    private final HashMap<String, Object> extraInfo = new HashMap();

    /**
     * Width and height are joined around a separator string. For example, 1080 and 2340 give
     * "1080", then the separator, then "2340". Unlike the other put methods, this one always
     * stores its value.
     */
    private void putSize(String key, int w, int h) {
        String sizeString = w + StringDecryptor._se_v1("").intern() + h;
        this.stringInfo.put(key, sizeString);
    }

    /**
     * Skips an empty key, a null value or an empty String. Non-String values are kept, so Integer
     * 0 is stored.
     */
    private void putObject(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (!(value instanceof String) || !((String) value).isEmpty()) {
                this.objectInfo.put(key, value);
            }
        }
    }

    /**
     * Null or empty values are dropped, so the key is left absent rather than stored blank.
     */
    private void putString(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.stringInfo.put(key, value);
        }
    }

    /**
     * Same filtering as putObject, but the value goes into extraInfo.
     */
    private void putExtra(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (!(value instanceof String) || !((String) value).isEmpty()) {
                this.extraInfo.put(key, value);
            }
        }
    }

    /**
     * Each Build field goes under its own key. A null or empty field, such as a missing DISPLAY,
     * is simply left out.
     */
    private void putBuildInfo() {
        String brand = android.os.Build.BRAND;
        this.putString(StringDecryptor._se_v1("").intern(), brand);
        String model = android.os.Build.MODEL;
        this.putString(StringDecryptor._se_v1("").intern(), model);
        String androidVer = Build.VERSION.RELEASE;
        this.putString(StringDecryptor._se_v1("").intern(), androidVer);
        String display = android.os.Build.DISPLAY;
        this.putString(StringDecryptor._se_v1("").intern(), display);
        String lang = MzSystemUtils.getCurrentLanguage();
        this.putString(StringDecryptor._se_v1("").intern(), lang);
    }

    /**
     * When no screen size is available, an error is logged and stringInfo is left unchanged.
     */
    public void putScreenSize(Context context) {
        Point point = DeviceUtils.getScreenSize(context);
        if (point == null) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
        } else {
            int w = point.x;
            int h = point.y;
            this.putSize(StringDecryptor._se_v1("").intern(), w, h);
        }

    }

    private void putContextProperty(Context context) {
        String property = DeviceUtils.getContextProperty(context);
        this.putString(StringDecryptor._se_v1("").intern(), property);
    }

    private void putNetworkType(Context context) {
        String networkType = MzSystemUtils.getNetWorkType(context);
        this.putExtra(StringDecryptor._se_v1("").intern(), networkType);
    }

    private void putAppInfo(Context context) {
        String packageName = context.getPackageName();
        this.putObject(StringDecryptor._se_v1("").intern(), packageName);
        String pushSdkVer = MzSystemUtils.getAppVersionName(context);
        this.putObject(StringDecryptor._se_v1("").intern(), pushSdkVer);
        // A null version code is dropped by putObject's null check.
        Integer pushSdkVerCode = MzSystemUtils.getAppVersionCode(context);
        this.putObject(StringDecryptor._se_v1("").intern(), pushSdkVerCode);
        String receiverPackage = context.getPackageName();
        // findReceiver searches the app's own package for the named receiver. A non-empty result
        // counts as present.
        String ssLibReceiver = MzSystemUtils.findReceiver(context, StringDecryptor._se_v1("").intern(), receiverPackage);
        // 1 when the receiver is declared in the package, else 0
        boolean hasSSLibrary = !TextUtils.isEmpty(ssLibReceiver);
        this.putObject(StringDecryptor._se_v1("").intern(), Integer.valueOf(hasSSLibrary ? 1 : 0));
    }

    /**
     * Build info is gathered first and does not need a context. With a null context, every
     * context-dependent step is skipped, and only the build entries and the log line remain.
     */
    private DeviceInfo(Builder builder) {
        this.putBuildInfo();
        if (builder.context != null) {
            this.putContextProperty(builder.context);
            this.putScreenSize(builder.context);
            this.putNetworkType(builder.context);
            this.putAppInfo(builder.context);
        }

        DebugLogger.i(TAG, StringDecryptor._se_v1("").intern());
    }

    /**
     * Returns the live map rather than a copy, so changes a caller makes show up in this instance.
     */
    public Map<String, String> getStringInfo() {
        return this.stringInfo;
    }

    public Map<String, Object> getObjectInfo() {
        return this.objectInfo;
    }

    public Map<String, Object> getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * The context defaults to null, so build() without setContext yields an instance with only
     * build info.
     */
    public static class Builder {
        private Context context = null;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
