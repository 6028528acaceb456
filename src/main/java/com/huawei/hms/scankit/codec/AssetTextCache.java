/*
 * Keeps one asset text file in memory with a key and a digest made by encoding that text with the
 * key. refresh is the only path that fills or renews the shared Entry: the first successful call
 * reads the asset, and later calls only re-key and re-encode the stored text once it is over
 * twelve hours old. The getters read the Entry directly, so before a successful refresh they
 * return a null key and digest and a zero timestamp.
 */
package com.huawei.hms.scankit.codec;

import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;

public class AssetTextCache {
    public static AssetTextCache instance = new AssetTextCache();
    public static final AssetTextCache INSTANCE = instance;

    public Entry cache = new Entry();

    public void refresh() {
        long timestamp = getTimestamp();
        // A zero timestamp marks the entry as never filled, and it stays zero after an empty or
        // failed read, so the next refresh tries the asset again.
        if (timestamp == 0L) {
            // The time is taken before the read, so the stored timestamp marks when loading began.
            long current = System.currentTimeMillis();
            String content = readAsset();
            if (TextUtils.isEmpty(content)) {
                Logger2.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                return;
            }

            String key = ByteCodec.getInstance().createKey(ByteCodec.Options.keySpec);
            String digest = ByteCodec.getInstance().forSpec(ByteCodec.Options.codecSpec).encode(content, key);

            cache.setContent(content);
            cache.setTimestamp(current);
            cache.setKey(key);
            cache.setDigest(digest);
        } else {
            long current = System.currentTimeMillis();
            // refresh after 12 hours
            if (current - timestamp > 43200000L) {
                String content = cache.content;
                String key = ByteCodec.getInstance().createKey(ByteCodec.Options.keySpec);
                String digest = ByteCodec.getInstance().forSpec(ByteCodec.Options.codecSpec).encode(content, key);

                cache.setTimestamp(current);
                cache.setKey(key);
                cache.setDigest(digest);
            }
        }
    }

    private String readAsset() {
        InputStream inputStream = null;
        try {
            AssetManager assets = AppContext.getContext().getResources().getAssets();
            inputStream = assets.open(StringDecryptor._se_v1("").intern());
            return IoUtils.readStream(inputStream);
        } catch (IOException e) {
            Logger2.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return null;
        } finally {
            // This runs on success and failure alike, so the stream is released whether or not
            // reading threw.
            IoUtils.closeQuietly(inputStream);
        }
    }

    public String getKey() {
        return cache.key;
    }

    public String getDigest() {
        return cache.digest;
    }

    public long getTimestamp() {
        return cache.timestamp;
    }

    class Entry {
        public String key;
        public String digest;
        public long timestamp;
        public String content;

        public Entry() {
            this.timestamp = 0L;
        }

        public void setKey(String key) {
            entryOf(AssetTextCache.this).key = key;
        }

        public void setDigest(String digest) {
            entryOf(AssetTextCache.this).digest = digest;
        }

        public void setTimestamp(long timestamp) {
            entryOf(AssetTextCache.this).timestamp = timestamp;
        }

        public void setContent(String content) {
            entryOf(AssetTextCache.this).content = content;
        }
    }

    /**
     * The Entry setters go through this helper, so they write into whatever Entry the outer cache
     * field holds.
     */
    public static Entry entryOf(AssetTextCache textCache) {
        return textCache.cache;
    }
}
