package com.huawei.hms.scankit.codec;

import android.util.Pair;

import com.huawei.hms.scankit.p.ReportKeys;

import java.util.List;
import java.util.Map;

/**
 * Loads the cached events of a channel (all channels when none is named) and hands each list to
 * {@link EventUploader}.
 */
public class ReportTask implements Task {
    private final String channel;
    private final String tag;
    private final String appId;

    public ReportTask(String channel, String tag, String appId) {
        this.channel = channel;
        this.tag = tag;
        this.appId = appId;
    }

    @Override
    public void run() {
        Map<String, List<CacheEntry>> cached = ConfigCacheLoader.load(AppContext.getContext(), channel, tag);
        if (cached == null) {
            return;
        }
        for (Map.Entry<String, List<CacheEntry>> entry : cached.entrySet()) {
            Pair<String, String> key = ReportKeys.splitKey(entry.getKey());
            new EventUploader(entry.getValue(), key.second, key.first, appId).flush();
        }
    }
}
