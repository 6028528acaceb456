/*
 * Turns a server-supplied settings map into entries written through DimManager.set(name, key,
 * value). One instance is made, through InstanceHolder. Its constructor applies the map that
 * RequestHelper.requestServer returns, then applies each map passed to the callback's onResponse.
 * applyConfig reads up to five settings: two interval lists whose seconds are stored as
 * milliseconds, one count list stored unscaled, and two single values stored verbatim. A list
 * entry either names a short key, which expandKeys turns into one or more dimension keys, or is a
 * bare number stored under the block's own name.
 */
package com.getui.gtc.settings;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.net2.RequestCallback;
import com.getui.gtc.net2.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The private constructor and final modifier leave InstanceHolder.getInstance as the only way to
 * obtain an instance.
 */
public final class DimConfigLoader {
    /**
     * Java runs a class's static initialization at most once, on first use, so the constructor and
     * its server request happen once, when getInstance is first called.
     */
    public static final class InstanceHolder {
        private static final DimConfigLoader instance = new DimConfigLoader();

        public static DimConfigLoader getInstance() {
            return InstanceHolder.instance;
        }
    }

    /**
     * Whatever requestServer returns goes straight into applyConfig, so any map it hands back is
     * written before the callback fires; applyConfig accepts null or empty maps by doing nothing.
     */
    private DimConfigLoader() {
        // Apply the config known now and again whenever the server sends a new one
        applyConfig(RequestHelper.requestServer(new RequestCallback() {
            // A failed request is ignored, so values written by earlier calls to applyConfig stay
            // as they are.
            @Override
            public final void onFailure(String s) {
            }

            @Override
            public final void onResponse(Map<String, String> map, Map<String, String> config) {
                // Only the second map is applied; the first map is not used here.
                applyConfig(config);
            }

            // Exceptions from the request are dropped without logging, unlike the per-block
            // failures inside applyConfig.
            @Override
            public final void onException(Exception e) {
            }
        }));
    }

    // Maps a short key from the server config to the dimension keys it stands for
    private static List<String> expandKeys(String key) {
        // The caller iterates over this list, so an unrecognised key yields an empty list and that
        // entry writes nothing.
        List<String> result = new ArrayList<>();
        int index = -1;
        // The first switch matches on hashCode and then confirms with equals, because different
        // strings can share a hash; a match sets an index from 0 to 24, while no match leaves it
        // at -1.
        switch (key.hashCode()) {
            case -2067590209:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1969347631:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1340280539:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -57967328:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 3367:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 107855:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 113104:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 114381:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 3049826:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 3236040:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 3236474:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 3403373:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 34872228:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 93997959:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 100017508:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 14;
                }
                break;
            case 104069929:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 15;
                }
                break;
            case 312410100:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 16;
                }
                break;
            case 343836312:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 17;
                }
                break;
            case 440309782:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 18;
                }
                break;
            case 554360568:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 19;
                }
                break;
            case 722989291:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 20;
                }
                break;
            case 786283638:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 21;
                }
                break;
            case 1400869784:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 22;
                }
                break;
            case 1843485230:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 23;
                }
                break;
            case 2143468284:
                if (key.equals(StringDecryptor._se_v1("").intern())) {
                    index = 24;
                }
                break;
            default:
                break;
        }
        String dimKey;
        // The second switch turns the index into dimension keys: most indexes give one key,
        // indexes 4, 5 and 8 give two, and indexes 9, 10 and 14 give three.
        switch (index) {
            case 0:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 1:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 2:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 3:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 4:
                // Extra keys are added before dimKey, so for index 4 the list is [extra key,
                // dimKey].
                result.add(StringDecryptor._se_v1("")
                        .intern());
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 5:
                result.add(StringDecryptor._se_v1("")
                        .intern());
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 6:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 7:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 8:
                result.add(StringDecryptor._se_v1("")
                        .intern());
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 9:
                // Example: index 9 adds two keys here and dimKey is appended after the switch,
                // giving a list of size 3.
                result.add(StringDecryptor._se_v1("")
                        .intern());
                result.add(StringDecryptor._se_v1("")
                        .intern());
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 10:
                result.add(StringDecryptor._se_v1("")
                        .intern());
                result.add(StringDecryptor._se_v1("")
                        .intern());
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 11:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 12:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 13:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 14:
                result.add(StringDecryptor._se_v1("")
                        .intern());
                result.add(StringDecryptor._se_v1("")
                        .intern());
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 15:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 16:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 17:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 18:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 19:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 20:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 21:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 22:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 23:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            case 24:
                dimKey = StringDecryptor._se_v1("")
                        .intern();
                break;
            // Index -1 ends here with the empty list, which also keeps dimKey from being read
            // while unassigned.
            default:
                return result;
        }
        // Every matched index appends its main key last.
        result.add(dimKey);
        return result;
    }

    /**
     * Static and package-private so the constructor and the anonymous callback share it; it keeps
     * no state between calls and only writes through DimManager.
     */
    static void applyConfig(Map<String, String> map) {
        String secondValueDimKey = StringDecryptor._se_v1("").intern();
        String firstValueDimKey = StringDecryptor._se_v1("").intern();
        String secondValueConfigKey = StringDecryptor._se_v1("")
                .intern();
        String firstValueConfigKey = StringDecryptor._se_v1("")
                .intern();
        String countConfigKey = StringDecryptor._se_v1("")
                .intern();
        String secondIntervalConfigKey = StringDecryptor._se_v1("")
                .intern();
        String firstIntervalConfigKey = StringDecryptor._se_v1("")
                .intern();
        // Both separators are given to String.split, which reads its argument as a regular
        // expression, so characters special in regex would change how entries split.
        String entrySeparator = StringDecryptor._se_v1("").intern();
        String pairSeparator = StringDecryptor._se_v1("").intern();

        // A null or empty map writes nothing.
        if (map != null && map.size() > 0) {
            // Entries are either "key<sep>seconds" or plain seconds; stored in milliseconds
            try {
                // Each setting has its own try block, so a bad value logs a warning and stops only
                // the rest of that list; entries already written stay, and later settings are
                // still applied.
                if (map.containsKey(firstIntervalConfigKey)) {
                    // A key present with a null value throws NullPointerException at split, and
                    // the catch below logs it.
                    for (String entry : map.get(firstIntervalConfigKey).split(entrySeparator)) {
                        boolean hasKey = entry.contains(pairSeparator);
                        // Every entry in this list uses the same dimension name; only the key
                        // differs between entries.
                        String dimName = StringDecryptor._se_v1("")
                                .intern();
                        if (hasKey) {
                            // An entry ending in the separator has no parts[1], so indexing it
                            // throws and ends this list; any parts past index 1 are ignored.
                            String[] parts = entry.split(pairSeparator);

                            // Even when this list is empty, parseLong below still runs, so a
                            // malformed number fails the block either way.
                            List<String> keys = expandKeys(parts[0]);

                            // Example: an entry whose key expands to two keys, with 30 after the
                            // separator, writes "30000" under both keys.
                            long seconds = Long.parseLong(parts[1]);
                            for (String s : keys) {
                                // Seconds above about 9.2e15 overflow on multiplication and wrap
                                // around without an error.
                                DimManager.getInstance().set(dimName, s, String.valueOf(seconds * 1000L));
                            }
                        } else {
                            long seconds = Long.parseLong(entry);
                            // A bare number uses dimName as both name and key, so an entry of 60
                            // writes "60000" there.
                            DimManager.getInstance().set(dimName, dimName, String.valueOf(seconds * 1000L));
                        }
                    }
                }
            } catch (Throwable th) {
                GtcLogger.warn(th);
            }

            try {
                // Same format and millisecond scaling as the first interval list, but under a
                // different setting key.
                if (map.containsKey(secondIntervalConfigKey)) {
                    for (String entry : map.get(secondIntervalConfigKey).split(entrySeparator)) {
                        boolean hasKey = entry.contains(pairSeparator);
                        String dimName = StringDecryptor._se_v1("")
                                .intern();
                        if (hasKey) {
                            String[] parts = entry.split(pairSeparator);

                            List<String> keys = expandKeys(parts[0]);

                            long seconds = Long.parseLong(parts[1]);
                            for (String s : keys) {
                                DimManager.getInstance().set(dimName, s, String.valueOf(seconds * 1000L));
                            }
                        } else {
                            long seconds = Long.parseLong(entry);
                            DimManager.getInstance().set(dimName, dimName, String.valueOf(seconds * 1000L));
                        }
                    }
                }
            } catch (Throwable th) {
                GtcLogger.warn(th);
            }

            try {
                // Counts are parsed with Integer.parseInt, so values outside int range or
                // non-digits end this list; they are stored without scaling.
                if (map.containsKey(countConfigKey)) {
                    for (String entry : map.get(countConfigKey).split(entrySeparator)) {
                        boolean hasKey = entry.contains(pairSeparator);
                        String dimName = StringDecryptor._se_v1("")
                                .intern();
                        if (hasKey) {
                            String[] parts = entry.split(pairSeparator);

                            List<String> keys = expandKeys(parts[0]);

                            // Example: an expanded key with 5 after the separator writes "5" under
                            // each dimension key.
                            int count = Integer.parseInt(parts[1]);
                            for (String s : keys) {
                                DimManager.getInstance().set(dimName, s, String.valueOf(count));
                            }
                        } else {
                            int count = Integer.parseInt(entry);
                            DimManager.getInstance().set(dimName, dimName, String.valueOf(count));
                        }
                    }
                }
            } catch (Throwable th) {
                GtcLogger.warn(th);
            }


            try {
                String firstValue;
                // The single values are passed through unparsed, using one constant string as both
                // name and key.
                if (map.containsKey(firstValueConfigKey)) {
                    firstValue = map.get(firstValueConfigKey);
                    DimManager.getInstance()
                            .set(firstValueDimKey, firstValueDimKey, firstValue);
                }
            } catch (Throwable th) {
                GtcLogger.warn(th);
            }
            try {
                String secondValue;
                // Independent of the first value: a failure there does not prevent this one from
                // being written.
                if (map.containsKey(secondValueConfigKey)) {
                    secondValue = map.get(secondValueConfigKey);
                    DimManager.getInstance()
                            .set(secondValueDimKey, secondValueDimKey, secondValue);
                }
            } catch (Throwable e) {
                GtcLogger.warn(e);
            }
        }
    }
}
