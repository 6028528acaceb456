/*
 * Provides checks on the app's own manifest and on the device. It finds a declared service whose
 * class extends a given class, detects root from two shell commands and a model match, and sends a
 * running count to a content provider on two specific models. State is kept in two static fields:
 * packageInfo is filled once by findServiceForClass and never refreshed, and rootResult caches the
 * first successful root check. reportCount keeps its total through SettingsStore.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.user.LogServiceClient;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class ComponentHelper {

    private static final String EMPTY_STRING = "";
    private static final String EMPTY_TEXT = "";
    /**
     * Stays null until isRooted finishes without an exception; after that it is returned directly.
     * volatile lets other threads see the cached value.
     */
    private static volatile Boolean rootResult;
    /**
     * Holds only the service list requested with GET_SERVICES. It is filled on the first call and
     * reused, so services declared later in the same process are not seen.
     */
    private static PackageInfo packageInfo;

    /**
     * Returns the first declared service whose class is a proper subclass of clazz, paired with
     * that class. A service whose class is exactly clazz is skipped. Services whose class fails to
     * load are ignored. When nothing matches, or on failure, it returns a pair of two nulls, never
     * null itself.
     */
    public static Pair<ServiceInfo, Class> findServiceForClass(Context context, Class clazz) {
        try {


            if (packageInfo == null) {
                PackageManager pm = context.getPackageManager();

                int flags = PackageManager.GET_SERVICES;

                String pkgName = context.getPackageName();

                packageInfo = pm.getPackageInfo(pkgName, flags);
            }


            ServiceInfo[] services;
            services = packageInfo.services;

            if (services != null && services.length > 0) {

                for (ServiceInfo si : services) {
                    try {
                        String serviceName = si.name;

                        Class<?> serviceClass = Class.forName(serviceName);

                        if (serviceClass != clazz) {
                            boolean flag = false;
                            Class<?> current = null;
                            // The first pass tests serviceClass itself, which is already known to
                            // differ, so only four ancestors above it can actually match.
                            int i = 5;

                            // Checks up to five levels of the superclass chain
                            for (current = serviceClass; current != null && i > 0; i--) {


                                if (current == clazz) {
                                    flag = true;
                                    break;
                                }


                                if (current.getSuperclass() != null) {
                                    current = current.getSuperclass();
                                    continue;
                                } else {
                                    break;
                                }
                            }


                            if (flag) {
                                return Pair.create(si, serviceClass);
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {


            StringBuilder sb = new StringBuilder(StringDecryptor._se_v1("").intern());
            sb.append(e.toString());

            LogServiceClient.getInstance().log(sb.toString());
        }

        return Pair.create(null, null);
    }

    /**
     * Returns the name of the first activity resolved for the launch intent. If nothing resolves,
     * or the lookup throws (for example on a null intent), it returns an empty string.
     */
    private static String getLauncherActivity(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                return resolveInfos.get(0).activityInfo.name;
            }
        } catch (Throwable t) {
        }


        return EMPTY_STRING;
    }

    /**
     * Runs an encoded command prefix followed by arg and returns only the first output line. Any
     * failure gives null.
     */
    private static String runShellLine(String arg) {



        Process process = null;
        BufferedReader inputStream = null;
        String result = null;

        try {


            String command = StringDecryptor._se_v1("").intern() + arg;



            process = Runtime.getRuntime().exec(command);





            inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);


            result = inputStream.readLine();

        } catch (Exception ce) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }


        return result;
    }

    /**
     * Reports rooted if the model equals an encoded value ignoring case, or if either shell probe
     * prints a non-empty first line. A throw returns false without caching, so the next call tries
     * again.
     */
    public static boolean isRooted() {
        try {
            if (rootResult != null) {


                boolean resultVal = rootResult;

                return resultVal;
            }

            String whichPath = runShellLine(StringDecryptor._se_v1("").intern());
            String suPath = runShellLine(StringDecryptor._se_v1("").intern());

            String deviceInfo = PushConfig.deviceModel;


            boolean equalsIgnored = StringDecryptor._se_v1("").intern().equalsIgnoreCase(deviceInfo);

            rootResult = equalsIgnored || !TextUtils.isEmpty(whichPath)
                    || !TextUtils.isEmpty(suPath);


            return rootResult;

        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Runs only for two encoded model names. Otherwise, or with no context, it returns false.
     * synchronized keeps the read-add-write of the stored total from interleaving between threads.
     * Example: stored 3 and count 2 give 5 when forceUpdate is false, and 2 when it is true. The
     * value is stored and then sent. True means the provider call returned without throwing.
     */
    public static synchronized boolean reportCount(int count, boolean forceUpdate) {
        boolean resultFlag = false;
        try {
            Context context = PushConfig.context;

            if (context == null) {
                return false;
            } else {


                String model = PushConfig.deviceModel;


                if (!(StringDecryptor._se_v1("").intern().equalsIgnoreCase(model))
                        && !(StringDecryptor._se_v1("").intern().equalsIgnoreCase(model))) {
                    return false;
                } else {
                    // The stored value is cast to Integer. A value of another type throws
                    // ClassCastException, which is caught, and the method returns false.
                    int originalValue = (Integer) SettingsStore.getValue(PushConfig.context, StringDecryptor._se_v1("").intern(), 0);

                    if (!(forceUpdate)) {
                        count += originalValue;
                    }

                    SettingsStore.putValue(PushConfig.context, StringDecryptor._se_v1("").intern(), count);
                    Bundle extras = new Bundle();


                    extras.putString(StringDecryptor._se_v1("").intern(), PushConfig.appId);
                    extras.putString(StringDecryptor._se_v1("").intern(), getLauncherActivity(PushConfig.context));
                    extras.putInt(StringDecryptor._se_v1("").intern(), count);
                    PushConfig.context.getContentResolver().call(Uri.parse(StringDecryptor._se_v1("").intern()),
                            StringDecryptor._se_v1("").intern(), null, extras);

                    resultFlag = true;
                }
            }
        } catch (Throwable t) {
        }
        return resultFlag;
    }

    /**
     * Returns true if any argument is null or empty. With no arguments it returns false.
     */
    public static boolean anyEmpty(String... data) {
        for (int i = 0; i < data.length; i++) {
            if (TextUtils.isEmpty(data[i])) {
                return true;
            }
        }
        return false;
    }

}
