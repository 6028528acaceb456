/*
 * Reads device identifiers as plain strings: an id from a static method called by reflection, the
 * IMEI, the serial number and the operator's MCC and MNC. getImei, getMccMnc and getSerial check a
 * permission through ScanChecks.lacksPermission before reading. When the permission, service, SIM
 * or value is missing, each reader answers an empty string or a pair of empty strings.
 * getSerialNumber first tries Build.SERIAL and only calls getSerial when that value is empty or
 * equals a fixed value.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import apkmanager.stringen.v1.StringFog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceIdentifiers extends SystemInfoUtils {

    /**
     * Reads a value by invoking a static method looked up through reflection.
     *
     * @return the value, or an empty string when the lookup fails.
     */
    public static String readReflectedId() {
        String tag = StringFog.decrypt("").intern();
        String v = "";
        String classname = StringFog.decrypt("").intern();
        // Set by whichever catch block runs, then logged once as a warning; v stays empty on every
        // caught failure.
        String failure;
        try {
            // 创建要获取的类
            Class<?> clazz = Class.forName(classname);
            String methodName = StringFog.decrypt("").intern();
            // 获取方法
            Method method = clazz.getMethod(methodName);
            // 执行方法
            Object result = method.invoke(null);
            // 强转为String类型
            v = (String) result;
            String success = StringFog.decrypt("").intern();
            Logger2.info(tag, success);
            return v;
        } catch (ClassNotFoundException e) {
            failure = StringFog.decrypt("").intern();
        } catch (AndroidRuntimeException e) {
            failure = StringFog.decrypt("").intern();
        } catch (NoSuchMethodException e) {
            failure = StringFog.decrypt("").intern();
        } catch (IllegalAccessException e) {
            failure = StringFog.decrypt("").intern();
        } catch (IllegalArgumentException e) {
            failure = StringFog.decrypt("").intern();
        } catch (InvocationTargetException e) {
            failure = StringFog.decrypt("").intern();
        }
        Logger2.warn(tag, failure);
        return v;
    }

    public static String getImei(Context context) {
        // Without the permission, no telephony call is made.
        if (ScanChecks.lacksPermission(context, StringFog.decrypt("").intern())) {
            return "";
        }

        String serviceName = StringFog.decrypt("").intern();

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(serviceName);
            // A missing TelephonyManager gives an empty string, and a SecurityException is logged
            // and also ends in the empty string below.
            return telephonyManager != null ? telephonyManager.getDeviceId() : "";
        } catch (SecurityException e) {
            Logger2.error(StringFog.decrypt("").intern(),
                    StringFog.decrypt("").intern());
        }
        return "";
    }

    /**
     * Get the serial number of the device.
     *
     * @return serial number.
     */
    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        if (!TextUtils.isEmpty(serial)
                && !serial.equalsIgnoreCase(StringFog.decrypt("").intern())) {
            return serial;
        } else {
            return getSerial(context);
        }
    }

    /**
     * Obtain the operator code.
     *
     * @param context context.
     * @return MCC and MNC.
     */
    public static Pair<String, String> getMccMnc(Context context) {
        if (ScanChecks.lacksPermission(context, StringFog.decrypt("").intern())) {
            Logger2.warn(StringFog.decrypt("").intern(),
                    StringFog.decrypt("").intern());
            return new Pair<>("", "");
        }

        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(StringFog.decrypt("").intern());

        if (telephonyManager == null) {
            return new Pair<>("", "");
        }
        // Without a ready SIM, the operator is not read.
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return new Pair<>("", "");
        }
        String operator = telephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(operator) ||
                TextUtils.equals(operator, StringFog.decrypt("").intern())) {
            return new Pair<>("", "");
        }
        // The first three digits are the MCC and the rest the MNC, so "46001" gives ("460", "01").
        // A code of three or fewer characters gives empty strings.
        if (operator.length() > 3) {
            String mcc = operator.substring(0, 3);
            String mnc = operator.substring(3);
            return new Pair<>(mcc, mnc);
        } else {
            return new Pair<>("", "");
        }
    }

    public static String getSerial(Context context) {
        String tag = StringFog.decrypt("").intern();
        String logMessage = StringFog.decrypt("").intern();

        Logger2.debug(tag, logMessage);

        String s = "";
        // A null context returns before the permission check, which needs the context.
        if (context == null) {
            return s;
        }
        if (ScanChecks.lacksPermission(context, StringFog.decrypt("").intern())) {
            return s;
        }

        try {
            // Build.getSerial exists only from Android O on; on older releases s stays empty, and
            // a SecurityException also leaves it empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                s = Build.getSerial();
            }
        } catch (SecurityException e) {
            Logger2.warn(tag, StringFog.decrypt("").intern());
        }
        return s;
    }
}
