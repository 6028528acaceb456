package com.igexin.push.f;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.a_2;
import com.igexin.base.util.IOUtils;
import com.igexin.push.core.e_2;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class k {
    private static final String a_3 = "";
    private static final String c_3 = "";
    private static String d_3 = "";

    private static final Object b = new Object();

    public static void a() {
        String str = StringDecryptor._se_v1("").intern();
        FileOutputStream fos = null;
        try {
            File file = new File(e_2.ab);
            if (!file.exists() && !file.createNewFile()) {
                a_2.a(StringDecryptor._se_v1("").intern() + file.toString() + StringDecryptor._se_v1("").intern());
                return;
            }
            fos = new FileOutputStream(e_2.ab);
            String header = StringDecryptor._se_v1("").intern() + e_2.E;
            long idPart = e_2.w;
            String firstPart = e_2.a_3;
            String secondPart = e_2.x;
            com.igexin.push.core.p.a.a();
            fos.write(com.igexin.b.a.a.a.b((header + idPart + str + firstPart + str + secondPart + str
                    + com.igexin.push.core.p.c(e_2.i)).getBytes(), e_2.J));
        } catch (Exception e) {
            a_2.a(StringDecryptor._se_v1("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void a(byte[] buf, String fileName, boolean append) {
        FileOutputStream fos = null;
        try {
            File file = new File(fileName);
            fos = new FileOutputStream(file, append);
            fos.write(buf);
        } catch (Exception ex) {
            // write failures are ignored
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static boolean a(Context context) {
        return !com.igexin.push.core.d.c.a().a(StringDecryptor._se_v1("").intern(), new boolean[0]) && !new SdkInitSwitch(context).isSwitchOn();
    }

    public static byte[] a(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            a_2.a(StringDecryptor._se_v1("").intern() + fileName + StringDecryptor._se_v1("").intern());
            return null;
        }
        byte[] res = null;
        byte[] buf = new byte[1024];
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(fileName);
            baos = new ByteArrayOutputStream();
            while (true) {
                int len = fis.read(buf);
                if (len == -1) {
                    break;
                }
                baos.write(buf, 0, len);
            }
            res = baos.toByteArray();
        } catch (Exception e) {
            a_2.a(StringDecryptor._se_v1("").intern() + e.toString());
        } finally {
            IOUtils.close(fis);
            IOUtils.close(baos);
        }
        return res;
    }

    public static String b() {
        String seg2 = null;
        try {
            byte[] bytes = a(e_2.ab);
            if (bytes == null) {
                a_2.a(StringDecryptor._se_v1("").intern());
                return null;
            }
            String[] ss = new String(com.igexin.b.a.a.a.a(bytes, e_2.J)).split(StringDecryptor._se_v1("").intern());
            if (ss.length > 2) {
                String field = ss[2];
                if (field != null && !field.equals(StringDecryptor._se_v1("").intern())) {
                    seg2 = field;
                }
            }
        } catch (Exception e) {
        }

        a_2.a(StringDecryptor._se_v1("").intern().concat(String.valueOf(seg2)));
        return seg2;
    }

    public static List<JSONObject> b(String fileName) {
        List<JSONObject> infos = new ArrayList<>();
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return null;
            }
            File[] arr = file.listFiles();
            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    File subFile = arr[i];
                    if (subFile != null && subFile.isFile() && subFile.getName().indexOf(StringDecryptor._se_v1("").intern()) > 0 && !subFile.getName().equals(StringDecryptor._se_v1("").intern()) && !subFile.getName().equals(StringDecryptor._se_v1("").intern()) && !subFile.getName().equals(StringDecryptor._se_v1("").intern()) && !subFile.getName().equals(StringDecryptor._se_v1("").intern())) {
                        // the file name is the package name followed by a three-character suffix
                        String packageName = subFile.getName().substring(0, subFile.getName().length() - 3);
                        if (e(packageName) && !e_2.i.getPackageName().equals(packageName)) {
                            byte[] buf = new byte[1024];
                            byte[] fileBytes = null;
                            FileInputStream fis = null;
                            ByteArrayOutputStream baos = null;
                            try {
                                fis = new FileInputStream(subFile);
                                baos = new ByteArrayOutputStream();
                                while (true) {
                                    int len = fis.read(buf);
                                    if (len == -1) {
                                        break;
                                    }
                                    baos.write(buf, 0, len);
                                }
                                fileBytes = baos.toByteArray();
                            } catch (Exception e) {
                                a_2.a(StringDecryptor._se_v1("").intern() + packageName + StringDecryptor._se_v1("").intern() + e.toString());
                            } finally {
                                if (fis != null) {
                                    fis.close();
                                }
                                if (baos != null) {
                                    baos.close();
                                }
                            }
                            if (fileBytes == null) {
                                a_2.a(StringDecryptor._se_v1("").intern() + packageName + StringDecryptor._se_v1("").intern());
                            } else {
                                String[] ss = new String(com.igexin.b.a.a.a.a(fileBytes, e_2.J)).split(StringDecryptor._se_v1("").intern());
                                if (ss.length > 2) {
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put(StringDecryptor._se_v1("").intern(), ss[2]);
                                        obj.put(StringDecryptor._se_v1("").intern(), ss[1]);
                                        infos.add(obj);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return infos;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void b(Context context) {
        if (!com.igexin.push.config.d.u) {
            a_2.a(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }
        long nowTime = System.currentTimeMillis();
        if (nowTime - e_2.au < 1000L) {
            a_2.a(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }
        e_2.au = nowTime;
        if (e_2.j.get()) {
            com.igexin.b.a.b.e.a().a(new com.igexin.push.e.d() {
                @Override
                public void b() {
                    k.b(context, nowTime + "");
                }
            }, false, true);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                k.b(context, nowTime + "");
            }
        }).start();
    }

    private static void b(Context context, String content) {
        if (context == null || content == null) {
            return;
        }
        String fileName = context.getFilesDir().getPath() + StringDecryptor._se_v1("").intern();
        synchronized (b) {
            // empty content truncates the file, anything else is appended as a record
            if (content.length() == 0) {
                a(content.getBytes(), fileName, false);
            } else {
                a((content + StringDecryptor._se_v1("").intern()).getBytes(), fileName, true);
            }
        }
    }

    public static String c() {
        String prefix = StringDecryptor._se_v1("").intern();
        String res = null;
        try {
            a_2.a(prefix + e_2.ac);
            byte[] bytes = a(e_2.ac);
            if (bytes == null) {
                a_2.a(StringDecryptor._se_v1("").intern());
                return null;
            }
            res = new String(bytes, StringDecryptor._se_v1("").intern());
            a_2.a(StringDecryptor._se_v1("").intern().concat(res));
        } catch (Exception e) {
            a_2.a(prefix + e.toString());
        }
        return res;
    }

    public static String c(Context context) {
        return context.getExternalFilesDir(StringDecryptor._se_v1("").intern()) + StringDecryptor._se_v1("").intern();
    }

    public static String c(String fileName) {
        String res = null;
        String value;
        try {
            String fullPath = StringDecryptor._se_v1("").intern() + fileName + StringDecryptor._se_v1("").intern();
            byte[] readBytes = a(fullPath);
            if (readBytes == null) {
                return null;
            }
            List<String> keys = new ArrayList<>();
            String storedKey = com.igexin.b.b.a.a(StringDecryptor._se_v1("").intern());
            String emptyStoredKey = com.igexin.b.b.a.a("");
            if (storedKey != null && (storedKey.equals(e_2.J) || e_2.J.equals(emptyStoredKey)) && !TextUtils.isEmpty(e_2.A)) {
                keys.add(com.igexin.b.b.a.a(e_2.A));
            }
            keys.add(e_2.J);
            keys.add(emptyStoredKey);
            keys.add(com.igexin.b.b.a.a(StringDecryptor._se_v1("").intern()));
            keys.add(storedKey);
            String extraKey = n.f();
            if (!TextUtils.isEmpty(extraKey)) {
                keys.add(com.igexin.b.b.a.a(extraKey));
            }
            String regex = StringDecryptor._se_v1("").intern();
            String[] ss = null;
            // try each candidate key until the decrypted content has the expected format
            for (String key : keys) {
                String data = new String(com.igexin.b.a.a.a.a(readBytes, key));
                if (Pattern.matches(regex, data)) {
                    ss = data.split(StringDecryptor._se_v1("").intern());
                    break;
                }
            }
            if (ss == null || ss.length <= 3) {
                return res;
            }
            value = ss[3];
        } catch (Exception e) {
            return res;
        }

        if (value != null && value.equals(StringDecryptor._se_v1("").intern())) {
            return res;
        }

        return value;
    }

    public static long d() {
        long ret = 0L;
        try {
            byte[] readBytes = a(e_2.ab);
            if (readBytes == null) {
                a_2.a(StringDecryptor._se_v1("").intern());
                return 0L;
            }
            String str = new String(com.igexin.b.a.a.a.a(readBytes, e_2.J));
            // skip the fixed-length header in front of the numeric field
            if (str.contains(StringDecryptor._se_v1("").intern())) {
                str = str.substring(7);
            } else {
                str = str.substring(20);
            }
            int indexof = str.indexOf(StringDecryptor._se_v1("").intern());
            if (indexof >= 0) {
                str = str.substring(0, indexof);
            }
            ret = Long.parseLong(str);
        } catch (Exception e) {
            a_2.a(StringDecryptor._se_v1("").intern() + e.toString());
        }

        a_2.a(StringDecryptor._se_v1("").intern().concat(String.valueOf(ret)));
        return ret;
    }

    private static String d(String source) {
        Locale locale = Locale.getDefault();
        String pattern = StringDecryptor._se_v1("").intern();
        String date = new SimpleDateFormat(pattern, locale).format(new Date());
        String separator = StringDecryptor._se_v1("").intern();
        return date + separator + e_2.x + separator + e_2.a_3 + separator + StringDecryptor._se_v1("").intern() + separator + source;
    }

    public static void e() {
        String charset = StringDecryptor._se_v1("").intern();
        if (e_2.F == null) {
            return;
        }
        a_2.a(StringDecryptor._se_v1("").intern() + e_2.ac);
        FileOutputStream fos = null;
        ReentrantReadWriteLock.WriteLock wtLock = new ReentrantReadWriteLock().writeLock();
        try {
            if (wtLock.tryLock()) {
                File file = new File(e_2.ac);
                if (!file.exists() && !file.createNewFile()) {
                    a_2.a(StringDecryptor._se_v1("").intern() + file.toString() + StringDecryptor._se_v1("").intern());
                    return;
                }
                fos = new FileOutputStream(e_2.ac);
                byte[] buf = e_2.F.getBytes(charset);
                new String(buf, charset);
                fos.write(buf);
            }
        } catch (Exception e) {
            a_2.a(StringDecryptor._se_v1("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            wtLock.unlock();
        }
    }

    private static boolean e(String packageName) {
        try {
            e_2.i.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String f(String fileName) {
        return g(fileName);
    }

    public static void f() {
        byte[] tmp = e_2.x.getBytes();
        byte[] res = new byte[tmp.length];
        // xor each byte with the byte at the same position in e_2.ae
        for (int i = 0; i < tmp.length; i++) {
            res[i] = (byte) (tmp[i] ^ e_2.ae[i]);
        }
        com.igexin.push.core.d.c store = com.igexin.push.core.d.c.a();
        String encoded = Base64.encodeToString(res, 0);
        store.a(StringDecryptor._se_v1("").intern(), encoded);
    }

    private static String g(String fileName) {
        String seg1 = "";
        try {
            byte[] bytes = a(fileName);
            if (bytes == null) {
                a_2.a(StringDecryptor._se_v1("").intern());
                return null;
            }
            String[] ss = new String(com.igexin.b.a.a.a.a(bytes, e_2.J)).split(StringDecryptor._se_v1("").intern());
            if (ss.length > 2) {
                seg1 = ss[1];
                if (seg1 != null && seg1.equals(StringDecryptor._se_v1("").intern())) {
                    seg1 = null;
                }
            }
        } catch (Exception e) {
        }

        a_2.a(StringDecryptor._se_v1("").intern().concat(String.valueOf(seg1)));
        return seg1;
    }

    public static void g() {
        b(e_2.i, "");
    }

    public static String h() {
        String fileName = e_2.i.getFilesDir().getPath() + StringDecryptor._se_v1("").intern();
        try {
            byte[] bytes;
            synchronized (b) {
                bytes = a(fileName);
            }
            if (bytes == null) {
                return null;
            }
            String res = new String(bytes);
            if (TextUtils.isEmpty(res)) {
                return null;
            }

            if (res.endsWith(StringDecryptor._se_v1("").intern())) {
                res = res.substring(0, res.length() - 1);
            }
            String[] records = res.split(StringDecryptor._se_v1("").intern());
            // too many records with the oldest one more than a week old: drop the history
            if (records.length > 300 && System.currentTimeMillis() - Long.parseLong(records[0]) > 604800000L) {
                g();
                return null;
            }
            StringBuilder result = new StringBuilder();
            for (String record : records) {
                Date date = new Date(Long.parseLong(record));
                String time = new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault()).format(date);
                result.append(new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault()).format(new Date()) + StringDecryptor._se_v1("").intern() + e_2.x + StringDecryptor._se_v1("").intern() + e_2.a_3 + StringDecryptor._se_v1("").intern() + StringDecryptor._se_v1("").intern() + StringDecryptor._se_v1("").intern() + time).append(StringDecryptor._se_v1("").intern());
            }
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
            return result.toString();
        } catch (Throwable t) {
            a_2.a(StringDecryptor._se_v1("").intern() + t.toString());
            g();
            return null;
        }
    }

    public static boolean i() {
        try {
            File saveFile = new File(StringDecryptor._se_v1("").intern());
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            saveFile.delete();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
