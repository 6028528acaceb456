/*
 * Immutable request built through Builder. build copies the key and the stale-cache flag, so later
 * builder changes do not affect a request already built.
 */
package com.getui.gtc.dim;

/** Asks DimManager for one device fact by key. */
public final class DimRequest {
    private final String key;
    private final boolean useExpiredCacheForReserve;

    private DimRequest(Builder builder) {
        this.key = builder.key;
        this.useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public String getKey() {
        return key;
    }

    public boolean isUseExpiredCacheForReserve() {
        return useExpiredCacheForReserve;
    }

    public static final class Builder {
        /**
         * Defaults are no key (null) and stale values not allowed.
         */
        private String key;
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /** Whether a cached value past its interval may still be returned. */
        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
