/*
 * Holds one SDK's app id, key, secret, channel, endpoint, region, tag, cache duration and
 * callback, and can be passed between processes as a Parcelable. Instances come from the Builder,
 * which presets channel and cache duration, or from a Parcel. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them. The listener is never written, so an instance
 * rebuilt from a Parcel has a null listener.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

public class SdkConfig implements Parcelable {

    public static final String CONFIG_FILE_NAME = "sdkconfig" ;

    private String appId ;
    private String appKey ;
    private String appSecret ;
    private String channel ;
    private String endpoint ;
    private String region ;
    private String tag ;
    /**
     * The Builder defaults this to 1000 * 3600 * 12 = 43,200,000.
     */
    private long cacheDuration ;
    private ConfigCallback listener ;

    /**
     * Reads appId, appKey, appSecret, region, endpoint, tag, channel and then cacheDuration, the
     * same order as writeToParcel; changing one side alone shifts every later field.
     */
    protected SdkConfig(Parcel in) {
        appId = in.readString() ;
        appKey = in.readString() ;
        appSecret = in.readString() ;
        region = in.readString() ;
        endpoint = in.readString() ;
        tag = in.readString() ;
        channel = in.readString() ;
        cacheDuration = in.readLong() ;
    }

    /**
     * Builder has no tag field, so an instance built this way has a null tag until setTag is
     * called.
     */
    private SdkConfig(Builder builder) {
        this.appId = builder.appId ;
        this.appKey = builder.appKey ;
        this.appSecret = builder.appSecret ;
        this.channel = builder.channel ;
        this.endpoint = builder.endpoint ;
        this.region = builder.region ;
        this.cacheDuration = builder.cacheDuration ;
        this.listener = builder.listener ;
    }

    public String getAppId() {
        return appId ;
    }

    public void setAppId(String appId) {
        this.appId = appId ;
    }

    public String getAppKey() {
        return appKey ;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey ;
    }

    public String getAppSecret() {
        return appSecret ;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret ;
    }

    public String getChannel() {
        return channel ;
    }

    public void setChannel(String channel) {
        this.channel = channel ;
    }

    public String getEndpoint() {
        return endpoint ;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint ;
    }

    public String getTag() {
        return tag ;
    }

    public void setTag(String tag) {
        this.tag = tag ;
    }

    public String getRegion() {
        return region ;
    }

    public void setRegion(String region) {
        this.region = region ;
    }

    public long getCacheDuration() {
        return this.cacheDuration ;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration ;
    }

    public ConfigCallback getListener() {
        return this.listener ;
    }

    public void setListener(ConfigCallback listener) {
        this.listener = listener ;
    }

    @Override
    public int describeContents() {
        return 0 ;
    }

    /**
     * The order of these writes must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId) ;
        dest.writeString(appKey) ;
        dest.writeString(appSecret) ;
        dest.writeString(region) ;
        dest.writeString(endpoint) ;
        dest.writeString(tag) ;
        dest.writeString(channel) ;
        dest.writeLong(cacheDuration) ;
    }

    /**
     * Parcelable looks up this static CREATOR to rebuild instances and arrays on the receiving
     * side.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel in) {
            return new SdkConfig(in) ;
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size] ;
        }
    } ;

    public static class Builder {

        public Builder() {
            channel = StringDecryptor._se_v1("").intern() ;
            // The product is computed as an int (43,200,000, well within int range) and then
            // widened to long.
            cacheDuration = 1000 * 3600 * 12 ;
        }

        private String appId ;
        private String appKey ;
        private String appSecret ;
        private String channel ;
        private String endpoint ;
        private String region ;
        private long cacheDuration ;
        private ConfigCallback listener ;

        public Builder appId(String appId) {
            this.appId = appId ;
            return this ;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey ;
            return this ;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret ;
            return this ;
        }

        public Builder endpoint(String endpoint) {
            this.endpoint = endpoint ;
            return this ;
        }

        public Builder channel(String channel) {
            this.channel = channel ;
            return this ;
        }

        public Builder region(String region) {
            this.region = region ;
            return this ;
        }

        public Builder cacheDuration(long cacheDuration) {
            this.cacheDuration = cacheDuration ;
            return this ;
        }

        public Builder listener(ConfigCallback listener) {
            this.listener = listener ;
            return this ;
        }

        /**
         * Does no validation; missing credentials only show up later, in ConfigFacade.getConfig.
         * Each call copies the Builder's current values into a new instance, so a Builder can be
         * reused.
         */
        public SdkConfig build() {
            return new SdkConfig(this) ;
        }

    }
}
