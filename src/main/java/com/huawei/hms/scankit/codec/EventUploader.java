/*
 * Uploads a list of cached events through EventReporter, split into batches and filtered by age.
 * When the uploader's channel equals one specific channel string, flush sorts the events by their
 * own channel into four groups and sends each group with that group's type as its tag. For any
 * other channel, all events go out in one pass under the uploader's own tag and channel.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EventUploader {
    public String tag;
    public String channel;
    public List<CacheEntry> events;
    public String appId;

    public EventUploader(List<CacheEntry> events, String tag, String channel, String appId) {
        this.events = events;
        this.tag = tag;
        this.channel = channel;
        this.appId = appId;
    }

    // Reports the events in batches of at most 500, leaving out those older than the cache limit.
    private void sendInBatches(List<CacheEntry> events, String tag, String channel) {
        if (events.isEmpty()) {
            return;
        }

        // Batches are sublist views over the input, 500 entries each; for example, 1,201 events
        // give three batches covering 0-500, 500-1,000 and 1,000-1,201.
        int batchCount = events.size() / 500 + 1;
        for (int i = 0; i < batchCount; i++) {
            List<CacheEntry> currentBatch = events.subList(
                    i * 500,
                    Math.min(events.size(), i * 500 + 500));

            // Each batch gets its own report id, taken from a fresh random UUID.
            String reportId = UUID.randomUUID().toString().replace(StringDecryptor.decrypt("").intern(), "");
            long now = System.currentTimeMillis();
            // The cache limit is counted in days and converted to milliseconds, so a limit of 7
            // gives 604,800,000 ms.
            long maxAge = 86400000L * CacheAccess.getLimit(channel, tag);

            List<CacheEntry> filteredEvents = new ArrayList<>();
            for (CacheEntry event : currentBatch) {
                if (!ScanChecks.isIntervalExceeded(event.getKey(), now, maxAge)) {
                    filteredEvents.add(event);
                }
            }

            // A batch whose events were all filtered out is not sent; only a warning is logged.
            if (filteredEvents.size() > 0) {
                new EventReporter(channel, tag, appId, filteredEvents, reportId).report();
            } else {
                String logTag = StringDecryptor.decrypt("");
                String logMsg = StringDecryptor.decrypt("");
                Logger2.warn(logTag.intern(), logMsg.intern());
            }
        }
    }

    public void flush() {
        String defaultChannel = StringDecryptor.decrypt("");
        String compareChannel = defaultChannel.intern();

        if (compareChannel.equals(channel)) {
            List<CacheEntry> firstTypeEvents = new ArrayList<>();
            List<CacheEntry> secondTypeEvents = new ArrayList<>();
            List<CacheEntry> thirdTypeEvents = new ArrayList<>();
            List<CacheEntry> defaultTypeEvents = new ArrayList<>();

            String thirdType = StringDecryptor.decrypt("").intern();
            String secondType = StringDecryptor.decrypt("").intern();
            String firstType = StringDecryptor.decrypt("").intern();
            String defaultType = StringDecryptor.decrypt("").intern();

            // Events without a type go to the default group; events of any other type are dropped.
            for (CacheEntry event : events) {
                String eventChannel = event.getChannel();
                // Events whose channel equals the default type also go to the default group.
                if (!TextUtils.isEmpty(eventChannel) && !defaultType.equals(eventChannel)) {
                    if (firstType.equals(eventChannel)) {
                        firstTypeEvents.add(event);
                    } else if (secondType.equals(eventChannel)) {
                        secondTypeEvents.add(event);
                    } else if (thirdType.equals(eventChannel)) {
                        thirdTypeEvents.add(event);
                    }
                } else {
                    defaultTypeEvents.add(event);
                }
            }

            // Groups are sent in this fixed order, each using the matched channel string as its
            // channel.
            sendInBatches(defaultTypeEvents, defaultType, compareChannel);
            sendInBatches(firstTypeEvents, firstType, compareChannel);
            sendInBatches(secondTypeEvents, secondType, compareChannel);
            sendInBatches(thirdTypeEvents, thirdType, compareChannel);
        } else {
            sendInBatches(events, tag, channel);
        }
    }
}
