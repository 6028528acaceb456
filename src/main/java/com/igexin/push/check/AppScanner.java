/*
 * Answers yes/no questions about the device and its packages by matching rule strings from
 * PushConfig and by reading per-process files. Each configured list (modelRules, targetPackages,
 * blockedNames) is split on an encoded separator and compared against the device model, the device
 * description, a given package name or the installed packages. listUserPackages walks numbered
 * process directories, reads each process name through readPidName and readFile, and keeps names
 * that getUserPackage maps to a non-system or updated system app. PushConfig.context has to be set
 * before the package lookups run; otherwise they fail and the package counts as absent or is
 * skipped.
 */
package com.igexin.push.check;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppScanner {

    private static final String EMPTY_STRING = "";

    /**
     * Returns the process name for a pid, or null when neither source can be read. An exception
     * from the first read leaves rawName null, which sends control to the fallback.
     */
    private static String readPidName(int pid) {
        String rawName = null;
        try {
            rawName = readFile(String.format(StringDecryptor._se_v1("").intern(), pid)).trim();
        } catch (Exception ignored) {
        }
        try {
            // Falls back to parsing a second file when the first yields nothing
            if (TextUtils.isEmpty(rawName)) {
                // The fallback splits the second file and takes its second piece. If there are
                // fewer than two pieces, the index throws, the exception is swallowed, and the
                // value from the first attempt is returned unchanged.
                String statusContent = readFile(String.format(StringDecryptor._se_v1("").intern(), pid));

                String[] nameParts = statusContent.split(StringDecryptor._se_v1("").intern());

                String nameLine = nameParts[1];
                String prefix = StringDecryptor._se_v1("").intern();
                rawName = nameLine.replace(prefix, EMPTY_STRING)
                        .replace(StringDecryptor._se_v1("").intern(), EMPTY_STRING);
            }
        } catch (Exception e) {
        }
        return rawName;
    }

    /**
     * Returns true only if the encoded class name loads. Any load failure, such as
     * ClassNotFoundException, gives false.
     */
    public static boolean isClassPresent() {
        try {
            Class.forName(StringDecryptor._se_v1("").intern());
            return true;
        } catch (Exception probe) {
        }
        return false;
    }

    /**
     * Grants permission only when a rule entry names this device model. A three-field entry allows
     * every package unless its second field parses as true. A four-field entry allows only when
     * its second field equals packageName and its third field is not true. Entries of any other
     * length are ignored. Example: with the model matching, an entry whose fields are model, pkgA,
     * false and one more field returns true for pkgA and false for pkgB.
     */
    public static boolean isAllowed(String packageName) {
        String noRulesMessage = StringDecryptor._se_v1("").intern();

        if (!(TextUtils.isEmpty(PushConfig.modelRules))) {


            String[] allowEntries = PushConfig.modelRules.split(StringDecryptor._se_v1("").intern());


            // split drops trailing empty strings, so a rule string made only of separators yields
            // zero entries and lands here.
            if (allowEntries.length == 0) {
                DebugLog.log(noRulesMessage);
                return false;
            } else {
                String deviceModel = PushConfig.deviceModel;


                if (!(TextUtils.isEmpty(deviceModel))) {


                    StringBuilder logMessage = new StringBuilder(StringDecryptor._se_v1("").intern());


                    DebugLog.log(logMessage.append(deviceModel).toString());

                    for (String entry : allowEntries) {
                        if (!(TextUtils.isEmpty(entry))) {
                            String[] parts = entry.split(StringDecryptor._se_v1("").intern());


                            if (deviceModel.equalsIgnoreCase(parts[0])) {
                                if (parts.length == 3) {
                                    // Boolean.parseBoolean is true only for the text "true" in any
                                    // letter case; anything else, including garbage, counts as
                                    // false and allows.
                                    if (!(Boolean.parseBoolean(parts[1]))) {

                                        return true;

                                    }

                                    // A matching three-field entry with a true flag does not deny
                                    // outright. The loop moves on, and a later entry for the same
                                    // model can still allow.
                                    continue;
                                }

                                if (parts.length == 4) {
                                    String packageItem = parts[1];
                                    boolean isDebug = Boolean.parseBoolean(parts[2]);
                                    // packageName must be non-null once a four-field entry matches
                                    // the model, because equals is called on it.
                                    if ((packageName.equals(packageItem)) && (!isDebug)) {

                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            DebugLog.log(noRulesMessage);
        }

        return false;
    }

    /**
     * Returns true as soon as one candidate appears exactly, case-sensitively, in the split
     * targetPackages list. A null or empty candidate list, or an empty config, gives false.
     */
    public static boolean containsAnyPackage(List<String> candidates) {
        if (!(candidates == null) && !(candidates.isEmpty())) {

            if (!(TextUtils.isEmpty(PushConfig.targetPackages))) {
                String listString = PushConfig.targetPackages;
                List<String> allowlist = Arrays.asList(listString.split(StringDecryptor._se_v1("").intern()));


                for (String pkg : candidates) {


                    if (allowlist.contains(pkg)) {

                        return true;
                    }
                }
            }
        }


        return false;
    }

    /**
     * Performs a case-insensitive substring test of each configured name against the device
     * description. A null config or description throws inside the try and yields false.
     */
    public static boolean containsBlockedName() {
        try {
            String nameConfig = PushConfig.blockedNames;
            String[] nameList = nameConfig.split(StringDecryptor._se_v1("").intern());
            for (String op : nameList) {
                String description = PushConfig.deviceDescription;


                if (description.toLowerCase().contains(op.toLowerCase())) {

                    return true;

                }
            }

        } catch (Throwable err) {
        }


        return false;
    }

    /**
     * Requires exact equality with one token of targetPackages. An empty target or an empty list
     * returns false before any split.
     */
    public static boolean isInPackageList(String target) {
        String list;

        if (TextUtils.isEmpty(target)) {
            return false;
        } else if (TextUtils.isEmpty(PushConfig.targetPackages)) {
            return false;
        } else {
            list = PushConfig.targetPackages;


            String[] tokens = list.split(StringDecryptor._se_v1("").intern());

            for (String item : tokens) {
                if (target.equals(item)) {
                    return true;
                }
            }


            return false;
        }

    }

    /**
     * Stops at the first configured package that isInstalled reports, and logs it. If the list is
     * empty or no package is installed, it returns false.
     */
    public static boolean hasInstalledPackage() {
        String listVal = PushConfig.targetPackages;


        if (!(TextUtils.isEmpty(listVal))) {

            listVal = PushConfig.targetPackages;

            String[] packages = listVal.split(StringDecryptor._se_v1("").intern());


            for (String pkg : packages) {
                if (isInstalled(pkg)) {

                    DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(pkg).append(StringDecryptor._se_v1("").intern()).toString());

                    return true;
                }
            }


            return false;
        }

        return false;
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for an absent package. That
     * exception, or a null context, is caught and reported as not installed.
     */
    private static boolean isInstalled(String target) {
        try {


            PushConfig.context.getPackageManager().getPackageInfo(target, 0);


            return true;
        } catch (Exception caught) {
        }


        return false;
    }

    /**
     * Joins all lines, appending an encoded separator after each one. The last two characters are
     * then cut whenever the text is longer than two; shorter text comes back unchanged. Any read
     * error returns null, and both readers are closed in the finally block.
     */
    private static String readFile(String path) {
        FileReader reader = null;
        BufferedReader bf = null;
        try {

            StringBuilder strBuilder = new StringBuilder();

            reader = new FileReader(path);

            bf = new BufferedReader(reader);


            while (true) {
                String line = bf.readLine();

                if (line == null) {
                    break;
                }
                strBuilder.append(line).append(StringDecryptor._se_v1("").intern());
            }


            if (strBuilder.length() > 2) {

                return strBuilder.substring(0, strBuilder.length() - 2);

            } else {
                return strBuilder.toString();
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception exx) {
                }
            }
            if (bf != null) {
                try {

                    bf.close();

                } catch (Exception ex333) {
                }
            }
        }

        return null;
    }

    /**
     * Maps a raw process name to a package name, or returns null. The name must match the encoded
     * pattern and must not start with any of three encoded prefixes. It is cut at the encoded
     * delimiter, keeping the first piece. Only a NameNotFoundException is caught here, so other
     * failures propagate to the caller.
     */
    private static String getUserPackage(String item) {
        String result = null;
        Matcher matcher = Pattern.compile(StringDecryptor._se_v1("").intern()).matcher(item);
        if (matcher.find()) {

            if (!item.startsWith(StringDecryptor._se_v1("").intern())
                    && !item.startsWith(StringDecryptor._se_v1("").intern())
                    && !item.startsWith(StringDecryptor._se_v1("").intern())
            ) {
                String targetDelimiter = StringDecryptor._se_v1("").intern();

                if (item.contains(targetDelimiter)) {
                    item = item.split(targetDelimiter)[0];
                }

                try {
                    // Example: flags with FLAG_SYSTEM set and FLAG_UPDATED_SYSTEM_APP clear fail
                    // the test below, and null is returned.
                    int flags = PushConfig.context.getPackageManager().getPackageInfo(item, 0).applicationInfo.flags;

                    // Keeps non-system apps and updated system apps
                    if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {

                        result = item;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Results keep the order of the directory listing and are de-duplicated. An exception for one
     * entry only skips that entry.
     */
    public static List<String> listUserPackages() {
        List<String> packages = new ArrayList<String>();
        String procPath = StringDecryptor._se_v1("").intern();


        File procDir = new File(procPath);


        File[] pidDirs = procDir.listFiles(new FileFilter() {
            public final boolean accept(File f) {
                try {
                    int pid = Integer.parseInt(f.getName());
                    // Non-numeric names fail parseInt and are rejected. Numeric directories below
                    // 2000 are excluded too, so only pids of 2000 and above are read.
                    if (f.isDirectory() && pid >= 2000) {
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });


        for (File pidDir : pidDirs) {
            try {
                int pid = Integer.parseInt(pidDir.getName());
                String result = readPidName(pid);
                if (!(TextUtils.isEmpty(result))) {
                    result = getUserPackage(result);
                }


                // The contains check stops several processes of the same app from adding the same
                // package twice.
                boolean exists = packages.contains(result);


                if (!TextUtils.isEmpty(result) && !exists) {
                    packages.add(result);
                }
            } catch (Exception ex) {
            }
        }
        return packages;
    }

    /**
     * Scans only below API 28 (Build.VERSION_CODES.P) and logs the SDK level with the result.
     * Newer releases get an immutable empty list, so callers must not add to it.
     */
    private static List<String> listUserPackagesIfOld() {
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.P) {
            List<String> packages = listUserPackages();
            int buildVer = Build.VERSION.SDK_INT;
            StringBuilder traceMessage = new StringBuilder(StringDecryptor._se_v1("").intern())
                    .append(Build.VERSION.SDK_INT)
                    .append(StringDecryptor._se_v1("").intern());
            String locate = traceMessage.append(packages.toString()).toString();
            DebugLog.log(locate);

            return packages;
        }


        List<String> emptyResult = Collections.emptyList();


        return emptyResult;
    }

}
