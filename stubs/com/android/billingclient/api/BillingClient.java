// Stand-in for Google Play Billing's BillingClient: only the members the app calls, answered on the main thread
// from the PlayStore stand-in (it answers unpaid: see PlayStore).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No listener or pending-purchases check here; Play Billing's build throws without them.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public boolean isReady() {
        return connected;
    }

    public void endConnection() {
        connected = false;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(result(OK));
        });
    }

    /**
     * Always OK here; Play Billing answers per feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(OK);
    }

    /** The flow ends with the user's cancel, unless a test's own call let it complete (PlayStore). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.n();
        main.post(() -> {
            Purchase bought = PlayStore.buy(sku);
            if (bought == null) {
                listener.onPurchasesUpdated(result(USER_CANCELED), null);
            } else {
                listener.onPurchasesUpdated(result(OK), Collections.singletonList(bought));
            }
        });
        return result(OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        main.post(() -> detailsListener.onSkuDetailsResponse(result(OK), PlayStore.details(params.skus)));
    }

    /**
     * Ignores connection and type here; Play Billing's gives SERVICE_DISCONNECTED when not ready.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(OK), new ArrayList<>(PlayStore.held.values()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        main.post(() -> {
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            for (Purchase purchase : PlayStore.history.values()) {
                records.add(new PurchaseHistoryRecord(purchase.d(), purchase.j()));
            }
            historyListener.onPurchaseHistoryResponse(result(OK), records);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(
                result(PlayStore.held.containsKey(params.token) ? OK : ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        main.post(() -> consumeListener.onConsumeResponse(
                result(PlayStore.held.remove(params.token) != null ? OK : ITEM_NOT_OWNED), params.token));
    }
}
