// Stand-in for Google Play Billing's PurchaseHistoryRecord; the app calls its getters under their obfuscated names b() (json), f() (signature).
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String json;
    private final String signature;

    PurchaseHistoryRecord(String json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    public String b() {
        return json;
    }

    public String f() {
        return signature;
    }
}
