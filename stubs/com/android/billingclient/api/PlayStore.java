// Stand-in for the Google Play store behind the billing library (not a class of the library itself): the products
// it lists and the purchases it holds, for the BillingClient stand-in. It answers unpaid: it lists only the products
// a test or run gives it, holds no purchase, and every purchase flow ends with the user's cancel, unless a test's own
// call lets the next flow complete (completeNextPurchase) or gives the user a purchase made before (own).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStore {

    static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    /** Every purchase made, by its token; the ones still held (not consumed) are in [held]. */
    static final Map<String, Purchase> history = new LinkedHashMap<>();
    static final Map<String, Purchase> held = new LinkedHashMap<>();
    private static boolean completeNext;

    private PlayStore() {
    }

    public static void addProduct(String sku, String type, String title, String price, long priceMicros, String currency) {
        products.put(sku, new SkuDetails(sku, type, title, price, priceMicros, currency));
    }

    /** The next purchase flow ends with the purchase made, not with the user's cancel. */
    public static void completeNextPurchase() {
        completeNext = true;
    }

    /** The user holds a purchase of [sku] made before (on this or another device). */
    public static Purchase own(String sku) {
        int n = history.size() + 1;
        try {
            Purchase purchase = new Purchase(new JSONObject().put("orderId", "order-" + n).put("productId", sku)
                    .put("purchaseToken", "token-" + n).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .toString(), "");
            history.put(purchase.h(), purchase);
            held.put(purchase.h(), purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase that a flow for [sku] ends with, or null for the user's cancel. */
    static Purchase buy(String sku) {
        boolean complete = completeNext;
        completeNext = false;
        return complete ? own(sku) : null;
    }

    static List<SkuDetails> details(List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        return found;
    }
}
