// Stand-in for the "GoldSource" SDK's settings (com.ironsource.conf.DebugSettings): built and handed to the SDK.
package com.ironsource.conf;

public class DebugSettings {

    private DebugSettings() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setAssetsDex(boolean value) {
            return this;
        }

        public Builder setDevicePkgsDisable(boolean value) {
            return this;
        }

        public DebugSettings build() {
            return new DebugSettings();
        }
    }
}
