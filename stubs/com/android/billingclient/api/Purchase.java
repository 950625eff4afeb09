// Stand-in for Google Play Billing's Purchase, read from its JSON; the app calls its getters under their obfuscated names:
// c() order id, d() json, f() purchase state, h() purchase token, j() signature, l() acknowledged, m() auto-renewing.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.parsed = new JSONObject(json);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (parsed.has("productId")) {
            skus.add(parsed.optString("productId"));
        }
        return skus;
    }

    public String c() {
        return parsed.optString("orderId");
    }

    public String d() {
        return json;
    }

    public int f() {
        // Raw JSON value, 0 when absent; Play Billing maps the JSON state to PURCHASED or PENDING.
        return parsed.optInt("purchaseState");
    }

    public String h() {
        return parsed.optString("purchaseToken");
    }

    public String j() {
        return signature;
    }

    public boolean l() {
        return parsed.optBoolean("acknowledged");
    }

    public boolean m() {
        return parsed.optBoolean("autoRenewing");
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    @Override
    public String toString() {
        return "Purchase " + json;
    }
}
