package com.huawei.hms.scankit.codec;

/**
 * {@link ConfigCacheLoader} under the name {@link UploadTask2} uses.
 */
public class CacheStore extends ConfigCacheLoader {
}
