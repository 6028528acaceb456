/*
 * Turns a string map into a ConfigBundle: one entry holds a JSON object with an app key and an
 * array of items, and another lists item indexes to mark as selected. Items are stored in a
 * SparseArray keyed by their own index field, so lookup by key and walks in ascending key order
 * both go through that array. The bundle and each ConfigItem can be written back to JSON, and
 * ConfigItem can also travel through an Android Parcel.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H44104b5d;

import com.getui.gtc.log.GtcLogger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigBundle {
    /**
     * Keyed by ConfigItem.index. SparseArray keeps its keys sorted, so position i in keyAt order
     * is the item with the i-th smallest index.
     */
    public SparseArray<ConfigItem> items = new SparseArray<>();
    private String appKey;

    /**
     * Returns null when the params entry is missing or empty, or when any required field fails to
     * read. The whole parse sits in one catch, and bundle is assigned only after every item has
     * been read.
     */
    public static ConfigBundle parse(Map<String, String> map) {
        String k_time = H44104b5d._se_v1("").intern();
        String k_enabled = H44104b5d._se_v1("").intern();
        String k_key = H44104b5d._se_v1("").intern();
        String paramsJson = map.get(H44104b5d._se_v1("").intern());
        if (TextUtils.isEmpty(paramsJson)) {
            return null;
        }
        ConfigBundle bundle = null;
        // 参数解析 appKey + items
        try {
            JSONObject jPar = new JSONObject(paramsJson);
            ConfigBundle parsed = new ConfigBundle();
            parsed.appKey = jPar.getString(k_key);
            JSONArray jMods = jPar.getJSONArray(H44104b5d._se_v1("").intern());
            if (jMods != null && jMods.length() > 0) {
                int size = jMods.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = jMods.getJSONObject(i);
                    ConfigItem ci = new ConfigItem();
                    // Index, key, type, value, content, extra and url are required; getInt and
                    // getString throw on an absent field, and one such field in any item abandons
                    // the whole bundle.
                    ci.index = item.getInt(H44104b5d._se_v1("").intern());
                    ci.key = item.getString(k_key);
                    ci.type = item.getString(H44104b5d._se_v1("").intern());
                    ci.value = item.getString(H44104b5d._se_v1("").intern());
                    ci.content = item.getString(H44104b5d._se_v1("").intern());
                    ci.extra = item.getString(H44104b5d._se_v1("").intern());
                    ci.url = item.getString(H44104b5d._se_v1("").intern());
                    // enabled is optional and stays false when the item lacks it.
                    if (item.has(k_enabled)) {
                        ci.enabled = item.getBoolean(k_enabled);
                    }
                    // The time field is read as text and multiplied by 1000 into timeMillis, so
                    // "90" becomes 90000. Text that is not a number is logged and counts as 0.
                    if (item.has(k_time)) {
                        String timeText = item.getString(k_time);
                        long time = 0;
                        try {
                            time = Long.parseLong(timeText);
                        } catch (Exception ex) {
                            GtcLogger.error(ex);
                        }
                        ci.timeMillis = time * 1000;
                    }
                    // An item whose index repeats an earlier one replaces it.
                    parsed.items.put(ci.index, ci);
                }
            }
            bundle = parsed;
        } catch (Throwable e) {
            GtcLogger.error(e);
        }
        // 参数解析 条目选识
        String win = map.get(H44104b5d._se_v1("").intern());
        if (bundle != null && !TextUtils.isEmpty(win)) {
            String[] split = win.split(H44104b5d._se_v1("").intern());
            for (String s : split) {
                try {
                    ConfigItem item = bundle.getItem(Integer.parseInt(s));
                    if (item != null) {
                        item.selected = true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return bundle;
    }

    /**
     * 获取指定条目
     *
     * @param index 指定位置，从0开始
     * @return 指定条目
     */
    public final ConfigItem getItemAt(int index) {
        // Takes a position, not an item index: with items keyed 3 and 7, getItemAt(1) returns the
        // item whose index is 7.
        return items.get(items.keyAt(index));
    }

    /**
     * 转换为JSON字符串
     *
     * @return JSON字符串
     */
    public final String toJson() {
        // If an exception stops the build partway, the partly filled object is still returned as
        // text.
        JSONObject jPar = new JSONObject();
        try {
            // 写入APPKEY
            jPar.put(H44104b5d._se_v1("").intern(), appKey);
            // 写入条目
            JSONArray jMods = new JSONArray();
            jPar.put(H44104b5d._se_v1("").intern(), jMods);
            for (int i = 0; i < items.size(); i++) {
                ConfigItem item = items.get(items.keyAt(i));
                // Each item's JSON text is parsed back into an object. Array order follows
                // ascending item index, not the order of the array that was parsed.
                jMods.put(i, new JSONObject(item.toJson()));
            }
        } catch (Exception ex) {
            GtcLogger.warn(ex);
        }
        return jPar.toString();
    }

    /**
     * Looks up by the item's index field, unlike getItemAt and removeItem, which take positions.
     */
    public final ConfigItem getItem(int index) {
        return items.get(index);
    }

    public final void removeItem(int index) {
        // Removes by position in ascending key order, so removeItem(0) drops the item with the
        // smallest index.
        items.removeAt(index);
    }

    public static final class ConfigItem implements Parcelable {
        public static final Creator<ConfigItem> CREATOR = new Creator<ConfigItem>() {
            @Override
            public final ConfigItem createFromParcel(Parcel in) {
                return new ConfigItem(in);
            }

            @Override
            public final ConfigItem[] newArray(int size) {
                return new ConfigItem[size];
            }
        };

        public int index;
        public String key;
        public String type;
        public String value;
        public String content;
        public String url;
        public String extra;
        public long timeMillis;
        public boolean enabled;
        /**
         * Not written by toJson; it is kept only in memory and through the Parcel.
         */
        public boolean selected;    // 选中状态

        public ConfigItem() {
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them, with extra and url
         * before timeMillis and content after. Changing one side alone misaligns every later
         * field.
         */
        protected ConfigItem(Parcel in) {
            index = in.readInt();
            key = in.readString();
            type = in.readString();
            value = in.readString();
            extra = in.readString();
            url = in.readString();
            timeMillis = in.readLong();
            content = in.readString();
            enabled = in.readByte() != 0;
            selected = in.readByte() != 0;
        }

        /**
         * 转换为JSON字符串
         */
        public final String toJson() {
            JSONObject jMod = new JSONObject();
            try {
                jMod.put(H44104b5d._se_v1("").intern(), index);
                jMod.put(H44104b5d._se_v1("").intern(), key);
                jMod.put(H44104b5d._se_v1("").intern(), type);
                jMod.put(H44104b5d._se_v1("").intern(), value);
                jMod.put(H44104b5d._se_v1("").intern(), content);
                jMod.put(H44104b5d._se_v1("").intern(), enabled);
                // Written as a string that holds milliseconds.
                jMod.put(H44104b5d._se_v1("").intern(), String.valueOf(timeMillis));
                jMod.put(H44104b5d._se_v1("").intern(), url);
                jMod.put(H44104b5d._se_v1("").intern(), extra);
            } catch (Exception ex) {
                GtcLogger.warn(ex);
            }
            return jMod.toString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            dest.writeString(key);
            dest.writeString(type);
            dest.writeString(value);
            dest.writeString(extra);
            dest.writeString(url);
            dest.writeLong(timeMillis);
            dest.writeString(content);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
