// Stand-in for Google Play Billing's SkuDetails, a product the store lists; the app calls its getters under their obfuscated names:
// i() title, k() formatted price, l() price in micros, m() currency code, n() sku, q() type.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;
    private final String title;
    private final String price;
    private final long priceMicros;
    private final String currency;

    SkuDetails(String sku, String type, String title, String price, long priceMicros, String currency) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String i() {
        return title;
    }

    public String k() {
        return price;
    }

    public long l() {
        return priceMicros;
    }

    public String m() {
        return currency;
    }

    public String n() {
        return sku;
    }

    public String q() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails " + sku + " " + type + " " + title + " " + price;
    }
}
