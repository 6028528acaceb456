/*
 * Gathers device and app facts: permissions, network type, package info, the MAC for an IP, the
 * carrier for an IMSI, foreground state and telephony values read by reflection. It also turns
 * objects into tagged byte arrays and back. Most lookups catch every Throwable, log it through
 * LogUtil and return a default instead of throwing. serialize puts one tag byte in front of the
 * data: 0 for Java serialization, 1 for a marshalled Parcel. deserialize reads that byte to choose
 * the decoder, and writeBytesToFile and readFileBytes copy such arrays to and from disk.
 */
package com.getui.gtc.dim.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.getui.gtc.base.GtcProvider;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SystemUtil {

    /**
     * The permission argument is only a fallback. The real check overwrites it, so it keeps its
     * passed value only if the lookup throws. If the final value is false, an
     * IllegalStateException naming the permission is thrown.
     */
    public static void checkPermission(Context context, String name, boolean permission) {

        try {
            PackageManager pm = context.getPackageManager();
            int result = pm.checkPermission(name, context.getPackageName());
            permission = (result == PackageManager.PERMISSION_GRANTED);

        } catch (Throwable t) {
            LogUtil.warn(t);
        }

        if (!permission) {
            throw new IllegalStateException(H44104b5d._se_v1("").intern() + name + H44104b5d._se_v1("").intern());
        }
    }

    /**
     * Any failure, including a null ConnectivityManager, is logged and reported as false. No
     * active network also yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(H44104b5d._se_v1("").intern());
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();

        } catch (Throwable t) {
            LogUtil.warn(t);
        }

        return false;
    }

    public static boolean isWifiNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(H44104b5d._se_v1("").intern());
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        } catch (Throwable t) {
            LogUtil.warn(t);
        }

        return false;
    }

    /**
     * Same pattern as isWifiNetwork, but it tests the active network for TYPE_MOBILE.
     */
    public static boolean isMobileNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(H44104b5d._se_v1("").intern());
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

        } catch (Throwable t) {
            LogUtil.warn(t);
        }

        return false;
    }

    public static PackageInfo getPackageInfo(Context context, String appName) {

        PackageInfo info = null;
        try {
            // A missing package raises NameNotFoundException, which is caught and logged here, so
            // callers get null for it as for any other failure.
            info = context.getPackageManager().getPackageInfo(appName, 132);
        } catch (Throwable t) {
            LogUtil.warn(t);
        }

        return info;
    }

    public static boolean hasPermission(Context context, String appName) {

        // The second argument is checked as a permission name against this app's own package. The
        // result starts as true, so a failure during the check reports the permission as granted.
        boolean result = true;
        try {
            result = (context.getPackageManager().checkPermission(appName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable t) {
            LogUtil.warn(t);
        }

        return result;
    }

    public static String getMacAddress(String ip) {

        // Empty input, or input equal to a fixed constant ignoring case, returns an empty string
        // without running any command.
        if (TextUtils.isEmpty(ip) || H44104b5d._se_v1("").intern().equalsIgnoreCase(ip)) {
            return "";
        }

        BufferedReader br = null;
        Process process = null;
        try {
            // The command's output is read as a table whose rows start with an IP address and hold
            // the MAC in their fifth field.
            process = Runtime.getRuntime().exec(H44104b5d._se_v1("").intern());
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            int count = 0;
            String line = "";
            String macAddress = "";
            // count grows only on rows that pass the filters, so reading stops at end of output or
            // after 257 such rows. Example: once the 257th parsed row is counted, count is 257 and
            // this check ends the loop.
            while ((line = br.readLine()) != null && count <= 256) {
                try {
                    // A row qualifies if it contains either of two markers and not a third. An
                    // exception on one row is logged, and the loop moves on to the next line.
                    if (line.contains(H44104b5d._se_v1("").intern()) || line.contains(H44104b5d._se_v1("").intern())) {
                        if (line.contains(H44104b5d._se_v1("").intern())) {
                            continue;
                        }

                        // split takes a regular expression. Rows with fewer than six fields are
                        // skipped, which keeps the read of index 4 in range.
                        String ip_mac[] = line.split(H44104b5d._se_v1("").intern());
                        if (ip_mac.length < 6) {
                            continue;
                        }

                        count++;
                        // replaceAll also takes a regex and deletes every match from the MAC
                        // field. macAddress holds only the latest row's value and is returned only
                        // when field 0 equals ip, ignoring case.
                        macAddress = ip_mac[4].replaceAll(H44104b5d._se_v1("").intern(), "");
                        if (ip.equalsIgnoreCase(ip_mac[0])) {
                            return macAddress;
                        }
                    }

                } catch (Throwable t) {
                    LogUtil.warn(t);
                }
            }

        } catch (Throwable t) {
            LogUtil.warn(t);

        } finally {
            // This cleanup also runs on the early return after a match, so the reader is closed
            // and the child process destroyed in every case.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtil.warn(e);
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable t) {
                    LogUtil.warn(t);
                }
            }
        }

        // Reached when no row matches, when the row limit is hit, or when the command fails.
        return "";
    }

    public static String ipFromInt(int it) {

        StringBuilder builder = new StringBuilder();
        // Bytes are emitted lowest first, each masked to 0..255 so a negative int's sign bits do
        // not leak in; >> binds tighter than &. Example: 0x0100A8C0 gives 192, 168, 0, 1 in that
        // order, joined by the separator constant.
        builder.append(it & 0xFF).append(H44104b5d._se_v1("").intern()).append(it >> 8 & 0xFF).append(H44104b5d._se_v1("").intern()).append(it >> 16 & 0xFF).append(H44104b5d._se_v1("").intern()).append(it >> 24 & 0xFF);
        return builder.toString();
    }

    public static String execCommand(String command, String defVal) {

        // A fixed prefix and then the command form one string. Runtime.exec splits that string on
        // whitespace into the program and its arguments.
        StringBuilder builder = new StringBuilder(H44104b5d._se_v1("").intern());
        builder.append(H44104b5d._se_v1("").intern()).append(command);
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(builder.toString());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String val = "";
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                // Lines are joined with nothing between them, so multi-line output loses its line
                // breaks. Empty output returns an empty string, not defVal.
                val += line;
            }

            return val;
        } catch (Exception exception) {

        } finally {
            IOUtils.close(reader);
            if (process != null) {
                process.destroy();
            }
        }
        // Only an Exception thrown by exec or by reading leads here, and it is swallowed without
        // logging.
        return defVal;
    }

    public static String getCarrierName(String imsi) {

        // This default name is returned for an empty IMSI, for an IMSI that matches no prefix, and
        // after a caught failure.
        String carrierName = H44104b5d._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(imsi)) {
                return carrierName;
            }

            // The first key found that is a prefix of the IMSI wins. HashMap iteration order is
            // not defined, so if keys overlap, which entry wins is not fixed.
            for (Map.Entry<String, String> nameEntry : carrierNameMap.entrySet()) {
                if (imsi.startsWith(nameEntry.getKey())) {
                    carrierName = nameEntry.getValue();
                    return carrierName;
                }
            }

        } catch (Throwable t) {
            LogUtil.warn(t);
        }

        return carrierName;
    }

    public static boolean isAppForeground(Context context) {

        try {
            // Only a process whose name equals the package name and whose importance is
            // IMPORTANCE_FOREGROUND counts; the app's other processes are ignored. Failures are
            // logged at error level and yield false.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(H44104b5d._se_v1("").intern());
            if (activityManager == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.processName.equals(context.getPackageName()) && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

        } catch (Throwable t) {
            LogUtil.error(t);
        }

        return false;
    }

    public static byte[] serialize(Object object) throws Exception {
        // Order matters: a Parcelable takes the Parcel path even if it is also Serializable.
        if (object instanceof Parcelable) {
            return serializeParcelable((Parcelable) object);
        }

        if (object instanceof List) {
            List list = (List) object;
            // A non-empty list whose first element is Parcelable is wrapped in ParcelableList.
            // Other lists, empty ones included, fall through to the Serializable check.
            if (!list.isEmpty() && list.get(0) instanceof Parcelable) {
                return serializeParcelable(new ParcelableList(list));
            }
        }

        if (object instanceof Serializable) {
            return serializeObject((Serializable) object);
        }

        // Reached for objects that are neither kind. A null object also reaches this line and
        // fails on getClass() with a NullPointerException.
        throw new IllegalArgumentException(H44104b5d._se_v1("").intern() + object.getClass().getName());
    }

    public static Object deserialize(byte[] bytes) throws Exception {

        // Byte 0 is the tag written by serializeObject or serializeParcelable, and the rest is the
        // payload. An empty array fails on this read with ArrayIndexOutOfBoundsException.
        byte marshalled = bytes[0];
        byte[] real = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, real, 0, bytes.length - 1);
        switch (marshalled) {
            case 0x0:
                return deserializeObject(real);

            case 0x1:
                Object parcelableObj = unmarshallParcelable(real);
                // A ParcelableList is unwrapped, so a list passed to serialize comes back as the
                // List of its items.
                if (parcelableObj instanceof ParcelableList) {
                    return ((ParcelableList) parcelableObj).items;
                }
                return parcelableObj;

            default:
                // Any tag other than 0 or 1 is rejected.
                throw new RuntimeException(H44104b5d._se_v1("").intern());
        }
    }

    public static boolean writeBytesToFile(byte[] bytes, File file) throws Exception {

        // A null array returns false without touching the file. Otherwise the file is created or
        // truncated and the method returns true. I/O errors propagate after both streams are
        // closed.
        if (bytes == null) {
            return false;
        }

        ByteArrayInputStream bais = null;
        FileOutputStream fos = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[521];
            int len;
            while ((len = bais.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.flush();

        } finally {
            IOUtils.close(bais);
            IOUtils.close(fos);
        }

        return true;
    }

    /**
     * Reads the whole file into memory. A missing file or a read error propagates as an exception
     * after both streams are closed.
     */
    public static byte[] readFileBytes(File file) throws Exception {

        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[521];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            baos.flush();
            return baos.toByteArray();

        } finally {
            IOUtils.close(fis);
            IOUtils.close(baos);
        }
    }

    private static Object deserializeObject(byte[] bytes) {

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // Any failure, such as a corrupt stream or an unknown class, is logged and returns
            // null instead of throwing.
            return ois.readObject();

        } catch (Throwable t) {
            LogUtil.warn(t);
            return null;

        } finally {
            try {
                bais.close();
            } catch (Throwable ignored) {
            }

            if (ois != null) {
                try {
                    ois.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static Object unmarshallParcelable(byte[] bytes) {
        Parcel parcel = null;
        try {
            // Unlike deserializeObject, failures here propagate to the caller; the Parcel is
            // recycled either way.
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it must be reset
            // before reading.
            parcel.setDataPosition(0);
            // The app context's class loader lets readParcelable resolve ParcelableList and the
            // element classes named in the data.
            return parcel.readParcelable(GtcProvider.context().getClassLoader());

        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    private static byte[] serializeObject(Serializable object) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] dataBytes = baos.toByteArray();
            // The array is one byte longer so the payload can be copied in from index 1, after the
            // tag.
            byte[] bytes = new byte[dataBytes.length + 1];
            // 标识序列化方式-对象
            bytes[0] = 0x0;
            System.arraycopy(dataBytes, 0, bytes, 1, dataBytes.length);
            return bytes;
        } finally {
            try {
                baos.close();
            } catch (Throwable ignored) {
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static byte[] serializeParcelable(Parcelable object) {

        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // writeParcelable also writes the object's class name, which readParcelable in
            // unmarshallParcelable needs to find the creator.
            parcel.writeParcelable(object, 0);
            byte[] dataBytes = parcel.marshall();
            byte[] bytes = new byte[dataBytes.length + 1];
            // 标识序列化方式-Parcelable
            bytes[0] = 0x01;
            System.arraycopy(dataBytes, 0, bytes, 1, dataBytes.length);
            return bytes;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    public static Object invokeTelephonyMethod(int subscriptionId, String methodName, Context context) {

        Object result = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(H44104b5d._se_v1("").intern());
            // A negative subscriptionId or a missing TelephonyManager skips the call and returns
            // null. Any reflection failure does the same and is logged.
            if (telephonyManager != null && subscriptionId >= 0) {
                Class[] argClasses = findParameterTypes(methodName);
                // Parameter types come from TelephonyManager's declared methods, but the lookup
                // searches the public methods of the runtime class. invoke boxes the single int
                // argument and unboxes it for an int parameter.
                Method method = telephonyManager.getClass().getMethod(methodName, argClasses);
                result = method.invoke(telephonyManager, subscriptionId);
            }
        } catch (Throwable t) {
            LogUtil.warn(t);
        }

        return result;
    }

    private static Class[] findParameterTypes(String methodName) {

        Class[] parameterTypes = null;
        try {
            // Takes the first method with this name that has parameters. A zero-parameter overload
            // is passed over, but its empty type array stays in parameterTypes if no later match
            // replaces it. No match returns null, which getMethod treats as no parameters.
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (methodName.equals(method.getName())) {
                    parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length <= 0) {
                        continue;
                    }

                    break;
                }
            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }

        return parameterTypes;
    }

    /**
     * Maps IMSI prefixes to carrier names. Each group of keys shares one name, and the last two
     * entries have their own names. Static fields initialize in text order; this map is read only
     * inside methods, which run after class initialization has finished.
     */
    private static final Map<String, String> carrierNameMap = new HashMap<String, String>() {
        {
            String strA = H44104b5d._se_v1("").intern();
            put(H44104b5d._se_v1("").intern(), strA);
            put(H44104b5d._se_v1("").intern(), strA);
            put(H44104b5d._se_v1("").intern(), strA);
            put(H44104b5d._se_v1("").intern(), strA);

            String strB = H44104b5d._se_v1("").intern();
            put(H44104b5d._se_v1("").intern(), strB);
            put(H44104b5d._se_v1("").intern(), strB);
            put(H44104b5d._se_v1("").intern(), strB);

            String strC = H44104b5d._se_v1("").intern();
            put(H44104b5d._se_v1("").intern(), strC);
            put(H44104b5d._se_v1("").intern(), strC);
            put(H44104b5d._se_v1("").intern(), strC);

            put(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
            put(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
        }
    };
}
