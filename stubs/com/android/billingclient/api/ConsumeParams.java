// Stand-in for Google Play Billing's ConsumeParams: the purchase token.
package com.android.billingclient.api;

public class ConsumeParams {

    String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            params.token = token;
            return this;
        }

        public ConsumeParams build() {
            // No token check, unlike Play Billing.
            return params;
        }
    }
}
