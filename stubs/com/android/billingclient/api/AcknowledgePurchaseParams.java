// Stand-in for Google Play Billing's AcknowledgePurchaseParams: the purchase token.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            params.token = token;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // No token check, unlike Play Billing.
            return params;
        }
    }
}
