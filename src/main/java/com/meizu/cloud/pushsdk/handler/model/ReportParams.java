/*
 * Collects appId, appKey, pushId and appSecret through a fluent builder and serializes them as a
 * JSON string with JsonParams. The builder-based constructor turns null or empty inputs into "",
 * so those fields are never null. The no-argument constructor leaves all four fields null.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.util.json.JsonParams;

public class ReportParams {

    private String appId;
    private String appKey;
    private String pushId;
    private String appSecret;

    public ReportParams() {
    }

    /**
     * Each of the four fields is normalized separately. For example, a builder given only
     * setAppId("x") produces appId "x" and "" for appKey, pushId and appSecret.
     */
    public ReportParams(final ReportParamsBuilder builder) {
        appId = !TextUtils.isEmpty(builder.appId) ? builder.appId : "";
        appKey = !TextUtils.isEmpty(builder.appKey) ? builder.appKey : "";
        pushId = !TextUtils.isEmpty(builder.pushId) ? builder.pushId : "";
        appSecret = !TextUtils.isEmpty(builder.appSecret) ? builder.appSecret : "";
    }

    public static ReportParamsBuilder newBuilder() {
        return new ReportParamsBuilder();
    }

    /**
     * Adds four entries in a fixed order, each under a key returned by StringDecryptor. An
     * instance made with the no-argument constructor passes null values here.
     */
    public String toJsonString() {
        JsonParams json = new JsonParams();
        json.put(StringDecryptor._se_v1("").intern(), appId);
        json.put(StringDecryptor._se_v1("").intern(), appKey);
        json.put(StringDecryptor._se_v1("").intern(), pushId);
        json.put(StringDecryptor._se_v1("").intern(), appSecret);
        return json.toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPushId() {
        return pushId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Each setter stores its value and returns the same builder so calls can be chained. build can
     * be called more than once, and each call creates a new ReportParams from the current values.
     */
    public static class ReportParamsBuilder {

        private String appId;
        private String appKey;
        private String pushId;
        private String appSecret;

        public ReportParamsBuilder setAppId(final String appId) {
            this.appId = appId;
            return this;
        }

        public ReportParamsBuilder setAppKey(final String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ReportParamsBuilder setPushId(final String pushId) {
            this.pushId = pushId;
            return this;
        }

        public ReportParamsBuilder setAppSecret(final String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public ReportParams build() {
            return new ReportParams(this);
        }
    }
}
