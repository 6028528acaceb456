/*
 * Wraps one event as a single CacheEntry when run: the constructor's timestamp is the key, the
 * event id the source and the tag the label. It uploads the entry at once through EventUploader,
 * on whatever thread calls run.
 */
package com.huawei.hms.scankit.codec;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one event with its JSON data through {@link EventUploader}.
 */
public class JsonReportTask implements Task {
    private final String channel;
    private final JSONObject payload;
    private final String eventId;
    private final String tag;
    private final long timestamp;

    public JsonReportTask(String channel, JSONObject payload, String eventId, String tag, long timestamp) {
        this.channel = channel;
        this.payload = payload;
        this.eventId = eventId;
        this.tag = tag;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        CacheEntry entry = new CacheEntry();
        entry.setKey(String.valueOf(timestamp));
        entry.setSource(eventId);
        entry.setLabel(tag);
        // A null payload gives an entry with a null value rather than an error.
        entry.setValue(payload == null ? null : payload.toString());
        List<CacheEntry> list = new ArrayList<>();
        list.add(entry);
        new EventUploader(list, tag, channel, AppContext.getBundleId()).flush();
    }
}
