package com.huawei.hms.scankit.codec;

/**
 * {@link ConfigCacheLoader} under the name {@link CacheEventsTask} uses.
 */
public class CacheStore extends ConfigCacheLoader {
}
