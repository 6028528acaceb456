/*
 * Stats settings: a master switch, event and perf switches, app key, size limit and two intervals.
 * The nested builder marks every option as unset until it is given, and build hands the builder to
 * the private constructor, which turns each unset option into a default. Intervals are in seconds,
 * because StatsManager multiplies them by 1000 and compares them with currentTimeMillis, so 86400
 * is one day.
 */
package com.xiaomi.stats.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.AppInfoUtils;

public final class StatsConfig {
    public boolean enabled = true;
    public boolean eventEnabled = false;
    public boolean perfEnabled = false;
    private String appKey;
    public long maxSize = 1048576;
    public long uploadInterval = 86400;
    public long perfInterval = 86400;

    public static final class StatsConfigBuilder {
        /**
         * Three states: -1 not set, 0 false, 1 true.
         */
        int enabledFlag = -1;
        int eventEnabledFlag = -1;
        int perfEnabledFlag = -1;
        public String appKey = null;
        /**
         * -1 means unset; 0 counts as a real value because the constructor tests for values above
         * -1.
         */
        public long maxSize = -1;
        public long uploadInterval = -1;
        public long perfInterval = -1;

        public final StatsConfigBuilder setEnabled(boolean flag) {
            this.enabledFlag = flag ? 1 : 0;
            return this;
        }

        public final StatsConfigBuilder setEventEnabled(boolean flag) {
            this.eventEnabledFlag = flag ? 1 : 0;
            return this;
        }

        public final StatsConfigBuilder setPerfEnabled(boolean flag) {
            this.perfEnabledFlag = flag ? 1 : 0;
            return this;
        }

        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this, (byte) 0);
        }
    }

    private StatsConfig() {
        this.maxSize = 1048576;
        this.uploadInterval = 86400;
        this.perfInterval = 86400;
    }

    private StatsConfig(Context context, StatsConfigBuilder builder) {
        boolean enabled = true;
        // Only an explicit false turns stats off; both unset and true leave them on.
        if (builder.enabledFlag == 0) {
            enabled = false;
        }
        this.enabled = enabled;
        // A null or empty builder key falls back to the key from AppInfoUtils.
        this.appKey = !TextUtils.isEmpty(builder.appKey) ? builder.appKey : AppInfoUtils.getAppKey(context);
        // For example, -1 becomes 1048576, while 0 stays 0.
        this.maxSize = builder.maxSize > -1 ? builder.maxSize : 1048576;
        this.uploadInterval = builder.uploadInterval > -1 ? builder.uploadInterval : 86400;
        this.perfInterval = builder.perfInterval > -1 ? builder.perfInterval : 86400;
        // An unset flag (-1) and 0 both give false; only 1 gives true, so events stay off unless
        // turned on.
        this.eventEnabled = builder.eventEnabledFlag == 0 ? false : builder.eventEnabledFlag == 1;
        this.perfEnabled = builder.perfEnabledFlag == 0 ? false : builder.perfEnabledFlag == 1;
    }

    StatsConfig(Context context, StatsConfigBuilder builder, byte b) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        // Builds key=value text ending in a closing brace, using separators taken from
        // StringDecryptor.
        StringBuilder sb = new StringBuilder(StringDecryptor.decrypt("").intern());
        sb.append(this.enabled).append(StringDecryptor.decrypt("").intern());
        sb.append(this.appKey).append('\'').append(StringDecryptor.decrypt("").intern());
        sb.append(this.maxSize).append(StringDecryptor.decrypt("").intern());
        sb.append(this.eventEnabled).append(StringDecryptor.decrypt("").intern());
        sb.append(this.perfEnabled).append(StringDecryptor.decrypt("").intern());
        sb.append(this.uploadInterval).append(StringDecryptor.decrypt("").intern());
        sb.append(this.perfInterval).append('}');
        return sb.toString();
    }
}
