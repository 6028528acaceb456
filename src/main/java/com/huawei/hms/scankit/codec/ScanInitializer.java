package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.util.Pair;

import com.huawei.hms.scankit.p.ReportKeys;

/**
 * The per-channel values the upload records carry, read from the channel's settings and the process.
 */
public class ScanInitializer {
    private static final ScanInitializer INSTANCE = new ScanInitializer();

    public static ScanInitializer getInstance() {
        return INSTANCE;
    }

    /** The channel and tag the event record belongs to. */
    public String getRequestText(String channel, String tag) {
        return ReportKeys.joinWithSeparator(channel, tag);
    }

    public String getResponseText(String channel, String appId) {
        return ReportKeys.joinWithSeparator(appId, channel);
    }

    /** The id a report is signed with: the Android id, or the kit's own id once the channel's key expired. */
    public String lookup(boolean expired) {
        return expired ? AppContext.getDeviceId() : AppContext.getCachedValue();
    }

    /** App version and package name. */
    public Pair<String, String> getIdentity(String channel, String tag) {
        Context context = AppContext.getContext();
        return new Pair<>(AppContext.getBundleId(), context == null ? "" : context.getPackageName());
    }

    public String getExtraInfo(String channel, String tag) {
        return CacheAccess.getDigest(channel, tag);
    }

    public EventInfo getEventInfo(String channel, String tag) {
        return new EventInfo(EventKind.SUMMARY, CacheAccess.getOwner(channel, tag));
    }

    public String getPayload(String channel, String tag) {
        return CacheAccess.getSource(channel, tag);
    }
}
