package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Map;

/**
 * cache access
 */
public abstract class CacheAccess {
    /**
     * Set time.
     * @param region cache region
     * @param key cache key
     * @param time the time
     */
    public static void setTime(final String region, final String key, final long time) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            entry.setTime(time);
    }

    /**
     * if the region is active, Determine.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static boolean isActive(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.isActive();
        return false;
    }

    /**
     * if the region is expired, Determine.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static boolean isExpired(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.isExpired();
        return true;
    }

    /**
     * Get attributes by region.
     * @param region cache region
     * @param key cache key
     * @return the attributes
     */
    public static Map<String, String> getAttributes(final String region,
            final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getAttributes();
        return null;
    }

    /**
     * Get value by region.
     * @param region cache region
     * @param key cache key
     * @return the value
     */
    public static String getValue(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getValue();
        return "";
    }

    /**
     * Get timestamp by region.
     * @param region cache region
     * @param key cache key
     * @return the timestamp
     */
    public static long getTimestamp(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getTimestamp();
        return 0;
    }

    /**
     * Find {@link CacheItem} by region.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static CacheItem findEntry(final String region, final String key) {
        ResultRouter path = CacheRegistry.getInstance().getRouter(region);
        if (null != path) {
            if (StringDecryptor.decrypt("").intern().equals(key)) {
                CacheItem entry = path.resolve(StringDecryptor.decrypt("").intern());
                if (null == entry) {
                    entry = path.resolve(StringDecryptor.decrypt("").intern());
                }
                return entry;
            }
            return path.resolve(key);
        }
        return null;
    }

    /**
     * Get the region label.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static String getLabel(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getLabel();
        return "";
    }

    /**
     * Get the region source.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static String getSource(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getSource();
        return "";
    }

    /**
     * Get the region version.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static String getVersion(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getVersion();
        return "";
    }

    /**
     * Get the region digest.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static String getDigest(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getDigest();
        return "";
    }

    /**
     * Get the region token.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static String getToken(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getToken();
        return "";
    }

    /**
     * Get the region owner.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static String getOwner(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getOwner();
        return "";
    }

    /**
     * Get the region priority.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static int getPriority(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getPriority();
        return 7;
    }

    /**
     * Get the region limit.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static int getLimit(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.getLimit();
        return 10;
    }

    /**
     * if the region is allowed or not, Determine.
     * @param region cache region
     * @param key cache key
     * @return the result
     */
    public static boolean isAllowed(final String region, final String key) {
        CacheItem entry = findEntry(region, key);
        if (null != entry)
            return entry.isAllowed();
        return true;
    }

}
