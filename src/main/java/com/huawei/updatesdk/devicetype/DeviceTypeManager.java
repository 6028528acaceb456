/*
 * Detects what kind of device the app runs on and hands out one cached DeviceType for it. getType
 * reads the application context from AppContextHolder, picks a type id through detectTypeId, and
 * logs that id. It then creates the matching subclass by reflection from the typeClasses table.
 * Both the id and the instance stay in static fields, so later calls return the cached object
 * without detecting again.
 */
package com.huawei.updatesdk.devicetype;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.base.util.Logger;
import com.huawei.updatesdk.support.app.context.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class DeviceTypeManager {

    /**
     * Cached result of getType; it is null until the first call.
     */
    private static DeviceType deviceType;
    private static final Map<Integer, Class<? extends DeviceType>> typeClasses = new HashMap<Integer, Class<? extends DeviceType>>();
    /**
     * -1 means the device has not been checked yet. Otherwise it holds one of the ids 0 to 3 that
     * detectTypeId returns.
     */
    private static int typeId = -1;

    static {
        // Each key equals the getTypeId value of the class it maps to, so the created object
        // reports the same id that was detected.
        typeClasses.put(3, FeatureDeviceType.class);
        typeClasses.put(1, TvDeviceType.class);
        typeClasses.put(2, WearDeviceType.class);
        typeClasses.put(0, DefaultDeviceType.class);
    }

    // Checked in order: TV first, then wearable, then the feature-based type; 0 is the default.
    private static int detectTypeId(Context paramContext) {
        // A device whose UI mode is television is typed 1 even if it also reports the wearable
        // feature.
        if (isTvDevice(paramContext)) {
            return 1;
        }
        if (isWearDevice(paramContext)) {
            return 2;
        }
        if (isFeatureDevice(paramContext)) {
            return 3;
        }
        return 0;
    }

    public static DeviceType getType() {
        DeviceType current = deviceType;
        if (current != null) {
            return current;
        }
        Context context = AppContextHolder.getInstance().getContext();
        if (typeId < 0) {
            typeId = detectTypeId(context);
        }
        String message = StringDecryptor._se_v1("").intern()
                + typeId;
        String tag = StringDecryptor._se_v1("").intern();
        Logger.logInfo(tag, message);
        Class typeClass = typeClasses.get(typeId);
        if (typeClass == null) {
            return deviceType = new DefaultDeviceType();
        }
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, including an
            // error thrown by the constructor, is caught as Throwable, logged, and replaced by
            // DefaultDeviceType.
            deviceType = (DeviceType) typeClass.newInstance();
        } catch (Throwable localThrowable) {
            deviceType = new DefaultDeviceType();
            Logger.logError(tag, StringDecryptor._se_v1("").intern());
        }
        return deviceType;
    }

    private static boolean isFeatureDevice(Context context) {
        // Below API 23 the feature is not queried, so the device is never treated as
        // feature-based.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getPackageManager()
                    .hasSystemFeature(StringDecryptor._se_v1("").intern());
        }
        return false;
    }

    private static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(StringDecryptor._se_v1("")
                .intern());
        String message = StringDecryptor._se_v1("").intern()
                + uiModeManager.getCurrentModeType();
        Logger.logInfo(StringDecryptor._se_v1("").intern(), message);
        // 4 is UiModeManager's television mode type
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private static boolean isWearDevice(Context context) {
        // Below API 21 the wearable check always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getPackageManager()
                    .hasSystemFeature(StringDecryptor._se_v1("").intern());
        }
        return false;
    }

}
