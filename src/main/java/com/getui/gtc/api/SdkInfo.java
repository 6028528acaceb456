/*
 * Carries one module's identity as an immutable value. A Builder collects the five strings through
 * chained setters, and build copies them into a new SdkInfo whose getters only read them back. A
 * setter that is never called leaves its field null, and build checks nothing, so a caller gets
 * nulls rather than an error.
 */
package com.getui.gtc.api;

/** A module handed to the core: its name, app id, version, client id, module-info URL. */
public final class SdkInfo {
    private final String moduleName;
    private final String appid;
    private final String version;
    private final String cid;
    private final String psUrl;

    /**
     * Copies the builder's fields as they are at this moment, so later builder calls don't change
     * an SdkInfo already built.
     */
    private SdkInfo(Builder builder) {
        this.moduleName = builder.moduleName;
        this.appid = builder.appid;
        this.version = builder.version;
        this.cid = builder.cid;
        this.psUrl = builder.psUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getAppid() {
        return appid;
    }

    public String getVersion() {
        return version;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    public static final class Builder {
        private String moduleName;
        private String appid;
        private String version;
        private String cid;
        private String psUrl;

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        public Builder addStub(String className, boolean loaded) {
            return this;
        }

        /**
         * Each call makes a fresh SdkInfo, so one builder can be reused, and each result holds the
         * fields set so far.
         */
        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
