// Stand-in for Google Play Billing's BillingFlowParams: the SKU to buy; a()/b() are the obfuscated account and profile ids, kept but unused.
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails skuDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder a(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder b(String profileId) {
            params.profileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            // Unlike Play Billing, missing SKU details are not rejected.
            return params;
        }
    }
}
