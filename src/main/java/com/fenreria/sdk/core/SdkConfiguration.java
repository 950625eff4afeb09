package com.fenreria.sdk.core;

/**
 * The app's key and secret for the ad server; the secret signs each request.
 */
public class SdkConfiguration {
    private final String appKey;
    private final String appSecret;

    /**
     * Values are copied at build time, so later builder calls don't change this configuration.
     */
    private SdkConfiguration(Builder builder) {
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static class Builder {
        private String appKey;
        private String appSecret;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * Nothing is checked; unset values stay null.
         */
        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
