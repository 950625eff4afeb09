/*
 * Wraps the Google Play Billing client for one activity. It connects, caches product details
 * queried by type, launches purchase flows, and processes each purchased item: subscriptions are
 * acknowledged and other items consumed, then a BillingListener is notified and attribution
 * tracking is reported. Purchases fetched from history or read back through queryPurchases are
 * replayed through onPurchasesUpdated, the same path that live updates take. Work that needs a
 * connection goes through runWhenReady, which either runs at once or connects first. skuDetailsMap
 * is the shared cache behind every price, title and type lookup, and it is locked on itself;
 * launching a purchase needs a prior setup that returned 0.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import analytics.AnalyticsEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AttributionEvents;

import decoder.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself as the purchases listener on the client it builds, so every purchase result
 * from the library arrives in onPurchasesUpdated.
 */
public class BillingClientWrapper implements PurchasesUpdatedListener {
    private static String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Held by responseCode until the first setup callback; isReady treats it as not ready because
     * it is not 0.
     */
    public static final int UNSET_RESPONSE_CODE = -1;
    private static final String DEFAULT_STRING = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set true only by a setup callback with code 0 and set false on disconnect; runWhenReady
     * reads it to decide whether to reconnect first.
     */
    private boolean connected;
    private final Activity activity;
    private final BillingListener listener;
    /**
     * Keyed by the n() value of each SkuDetails returned to querySkuDetails; every read and write
     * of this map holds its own lock.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Holds purchases whose acknowledge callback ran or whose consume succeeded; cleared before
     * each fetched batch is replayed.
     */
    private final Set<Purchase> purchases = new HashSet<>();
    /**
     * Written by every setup callback, successful or not; a disconnect does not reset it, unlike
     * connected.
     */
    private int responseCode = UNSET_RESPONSE_CODE;
    private BillingClient billingClient;
    /**
     * Created by the first consumePurchase call; it records each SKU passed in so a repeated SKU
     * returns early.
     */
    private Set<String> requestedSkus;
    /**
     * Filled by querySkuDetails according to the type it is given; the subscription checks fall
     * back on subscriptionSkus when no details are cached for a SKU.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();


    /**
     * onPurchaseResponse fires for every purchase update before any purchase in it is handled.
     * onPurchaseProcessed fires only after an acknowledge callback or a successful consume.
     */
    public interface BillingListener {

        void onBillingClientSetupFinished();

        void onPurchaseProcessed(Purchase purchase);

        /**
         * Called by consumePurchase with the token and code reported by the consume callback.
         */
        void onConsumeFinished(String purchaseToken, int responseCode);

        void onPurchaseResponse(int resultCode);

    }


    public interface ResultCallback {
        void onResult(int responseCode);
    }

    /**
     * Builds the client with pending purchases enabled and starts connecting at once. The listener
     * hears that setup finished only if that first setup returns 0, because startConnection runs
     * the runnable only on that code.
     */
    public BillingClientWrapper(Activity act, BillingListener listener) {
        DebugLog.logInfo(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        this.activity = act;
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(act).enablePendingPurchases().setListener(this).build();

        DebugLog.logInfo(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        startConnection(new Runnable() {
            @Override
            public void run() {
                // The listener may be null here; the other callbacks call it without such a check.
                if (BillingClientWrapper.this.listener != null) {
                    BillingClientWrapper.this.listener.onBillingClientSetupFinished();
                }
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }
        });
    }

    /**
     * Returns m() of the cached details, or an empty string when the SKU was never loaded by
     * querySkuDetails or maps to null.
     */
    public String getCurrencyCode(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) return skuDetails.m();
            }
            return "";
        }
    }

    /**
     * Same lookup as getCurrencyCode but returns k(), with an empty string as the fallback.
     */
    public String getPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) return skuDetails.k();
            }
            return "";
        }
    }

    /**
     * Queries purchase history for the given type once connected, and for one type value it first
     * stops if subscriptions are unsupported. A code 0 result goes to onPurchasesFetched, which
     * replays it as a purchase update; other codes produce nothing. An exception inside the
     * callback is printed, not rethrown.
     */
    public void queryPurchases(final String sku) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (sku.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    if (!isSubscriptionSupported()) {
                        return;
                    }
                }

                billingClient.queryPurchaseHistoryAsync(sku, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        try{
                            if (billingResult.getResponseCode() == 0) {
                                // History records are rebuilt as purchases from their JSON and signature.
                                List<Purchase> purchaseList = new ArrayList<>();
                                for (PurchaseHistoryRecord purchase : list) {
                                    purchaseList.add(new Purchase(purchase.b(), purchase.f()));
                                }
                                Purchase.PurchasesResult purchasesResult = new Purchase.PurchasesResult(billingResult, purchaseList);
                                DebugLog.logInfo(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, "")

                                                + billingResult

                                                + StringDecoder.decode(new byte[]{}, "")

                                                + purchasesResult.getPurchasesList());

                                onPurchasesFetched(purchasesResult);
                            } else {
                                StringDecoder.decode(new byte[]{}, "");

                                String.format(StringDecoder.decode(new byte[]{}, ""),
                                        billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public boolean isOwned(String sku) {
        return launchPurchaseFlowForSku(sku, "", "");
    }

    /**
     * Only purchases whose f() is PURCHASED go further. Both branches are asynchronous, so the
     * closing log runs before either the acknowledge or the consume callback.
     */
    private void handlePurchase(Purchase purchase) {
        final AnalyticsEvent event = new AnalyticsEvent();
        event.category = AppState.label;
        if (purchase.getSkus() != null && !purchase.getSkus().isEmpty()) {
            event.detail = purchase.getSkus().get(0);
        }
        DebugLog.logInfo(LOG_TAG,
                String.format(StringDecoder.decode(new byte[]{}, ""),

                        purchase.l(),
                        purchase.f(),
                        purchase.d()));

        // Other states return here without acknowledgement or consumption, so they reach neither
        // purchases nor onPurchaseProcessed.
        if (purchase.f() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // The acknowledge callback records the purchase and notifies the listener whatever code it
        // receives, while the consume branch requires code 0.
        if (isSubscriptionPurchase(purchase)) {
            com.android.billingclient.api.AcknowledgePurchaseParams conParams = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.h()).build();
            billingClient.acknowledgePurchase(
                    conParams, new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            purchases.add(purchase);
                            listener.onPurchaseProcessed(purchase);
                            DebugLog
                                    .logDebug(StringDecoder.decode(new byte[]{}, ""),
                                            StringDecoder.decode(new byte[]{}, "")
                                                    + purchase.d());
                            // Tracking in this branch also requires a non-empty c(), which
                            // trackPurchase later uses as the transaction id.
                            if (purchase != null && !TextUtils.isEmpty(purchase.c()))
                                trackPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                        }
                    });
        } else {
            com.android.billingclient.api.ConsumeParams conParams = com.android.billingclient
                    .api.ConsumeParams.newBuilder().setPurchaseToken(purchase.h()).build();
            billingClient.consumeAsync(conParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult,
                              String s) {

                    // A consume with any other code is dropped without recording, notifying or
                    // tracking.
                    if (billingResult.getResponseCode() == 0) {
                        purchases.add(purchase);
                        listener.onPurchaseProcessed(purchase);
                        DebugLog
                                .logDebug(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, "")
                                                + purchase.d());
                        trackPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        }

        DebugLog.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.j() + purchase.m());
    }

    /**
     * True once the last setup callback reported 0, the library's OK code. Because a disconnect
     * resets only connected, this can stay true while disconnected.
     */
    boolean isReady() {
        return responseCode == 0;
    }

    /**
     * Returns null for SKUs not cached by querySkuDetails.
     */
    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
            return null;
        }
    }

    /**
     * Returns i() of the cached details, or an empty string when nothing is cached.
     */
    public String getTitle(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) return skuDetails.i();
            }
            return "";
        }
    }

    /**
     * Returns l() of the cached details, or 0 when nothing is cached.
     */
    public long getPriceAmountMicros(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) return skuDetails.l();
            }
            return 0;
        }
    }

    /**
     * Reads purchases synchronously for one type and, when subscriptions are supported, for a
     * second type; both timings are measured from the same start. A second result with code 0 is
     * appended into the first result's list, so one combined list goes to onPurchasesFetched. If
     * the second query fails, its purchases are left out. onPurchasesFetched still drops the whole
     * batch when the first result's code is not 0.
     */
    public void refreshPurchases() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = billingClient
                        .queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "")
                                + (System.currentTimeMillis() - start)
                                + StringDecoder.decode(new byte[]{}, ""));

                if (isSubscriptionSupported()) {
                    // Subscription purchases are merged into the first result.
                    Purchase.PurchasesResult subscriptionResult = billingClient
                            .queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "")
                                    + (System.currentTimeMillis() - start)
                                    + StringDecoder.decode(new byte[]{}, ""));

                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "")

                                    + subscriptionResult
                                    .getResponseCode() + StringDecoder.decode(new byte[]{}, "")

                                    + subscriptionResult
                                    .getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == 0) {
                        purchasesResult.getPurchasesList()
                                .addAll(subscriptionResult.getPurchasesList());
                    } else {
                        DebugLog.logError(
                                StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, ""));
                    }
                } else if (purchasesResult
                        .getResponseCode() == 0) {
                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                } else {
                    DebugLog.logInfo(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "")

                                    + purchasesResult
                                    .getResponseCode());
                }

                onPurchasesFetched(purchasesResult);
            }
        });
    }

    /**
     * Ends and releases the client only while it reports ready. After that, most methods here
     * dereference billingClient without a null check; onPurchasesFetched is the one that checks
     * it. connected is not reset, so runWhenReady would still run work directly.
     */
    public void endConnection() {
        DebugLog.logInfo(LOG_TAG,
                StringDecoder.decode(new byte[]{}, ""));
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Receives live purchase results from the library and replayed batches from
     * onPurchasesFetched. The listener gets the code first. Code 0 with a list handles each
     * purchase in order, code 1 (the library's user-canceled code) shows a short toast, and other
     * codes are only logged. Code 0 with a null list does nothing after the listener call.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        this.listener.onPurchaseResponse(responseCode);
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            DebugLog.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(this.activity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT)
                    .show();
        } else {
            DebugLog.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                    + responseCode + billingResult.getDebugMessage());
        }
    }

    /**
     * Returns false without launching when the SKU has no cached details; the map lock stays held
     * while the flow is launched.
     */
    public boolean launchPurchaseFlowForSku(String sku, String userId, String clientData) {
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(sku)) {
                return false;
            }
            return launchPurchaseFlowWithParams(
                    skuDetailsMap.get(sku), userId, clientData);
        }
    }

    public boolean launchPurchaseFlow(SkuDetails skuDetails) {
        return launchPurchaseFlowWithParams(skuDetails, "", "");
    }

    /**
     * Returns false before a setup that returned 0. The user id and client data are passed through
     * a() and b() only when both are non-empty; if either is empty, both are left out. True means
     * the launch call returned 0, not that the purchase completed; the purchase result arrives
     * later in onPurchasesUpdated.
     */
    public boolean launchPurchaseFlowWithParams(SkuDetails skuDetails, String userId, String clientData) {
        if (!isReady()) {
            return false;
        }
        String logMsg = StringDecoder.decode(new byte[]{}, "") + userId
                + StringDecoder.decode(new byte[]{}, "") + clientData;
        com.android.billingclient.api.BillingFlowParams flowParams;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(clientData)) {
            flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails).a(userId).b(clientData)
                    .build();
        } else {
            flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails).build();
        }
        int responseCode = billingClient.launchBillingFlow(activity, flowParams)
                .getResponseCode();
        return responseCode == 0;
    }

    /**
     * Decides by the q() value of cached details when present. Otherwise it checks membership in
     * subscriptionSkus or a prefix match on the SKU, so SKUs passed to querySkuDetails as
     * subscriptions are classified even if that query failed.
     */
    public boolean isSubscription(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(
                        sku).q(), StringDecoder.decode(new byte[]{}, ""));
            }

            return subscriptionSkus.contains(sku)
                    || sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Asks the client synchronously about feature support and logs non-zero codes; billingClient
     * must not have been released by endConnection.
     */
    public boolean isSubscriptionSupported() {
        BillingResult billingResult = billingClient
                .isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (billingResult.getResponseCode() != 0) {
            DebugLog.logInfo(LOG_TAG,
                    StringDecoder.decode(new byte[]{}, "") + billingResult
                            .getResponseCode());
        }
        return billingResult.getResponseCode() == 0;
    }

    /**
     * When not connected, each call starts a fresh connection, and the runnable runs only if that
     * setup returns 0; on any other code it is dropped without retry or callback.
     */
    private void runWhenReady(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else startConnection(runnable);
    }

    /**
     * The SKUs are recorded by type before connecting, so the fallback classification works even
     * if the query fails. Details returned with code 0 are cached under n(), replacing any earlier
     * entry with the same key. The caller's listener is called for every result, including
     * failures and a null list.
     */
    public void querySkuDetails(final String skuType, final List<String> skus,
                                final SkuDetailsResponseListener skuListener) {
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
            inAppSkus.addAll(skus);
        } else {
            subscriptionSkus.addAll(skus);
        }

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus);
                params.setType(skuType);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult br, List<SkuDetails> skuDetailsList) {
                                if (br.getResponseCode() == 0 &&
                                        skuDetailsList != null) {
                                    synchronized (skuDetailsMap) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            DebugLog.logInfo(
                                                    StringDecoder.decode(new byte[]{}, ""),
                                                    StringDecoder.decode(new byte[]{}, "")
                                                            + skuDetails);
                                            skuDetailsMap.put(skuDetails.n(), skuDetails);
                                        }
                                    }
                                }
                                skuListener.onSkuDetailsResponse(br,
                                        skuDetailsList);
                            }
                        });
            }
        });
    }

    /**
     * Each SKU goes through at most once per wrapper: the first call records it, and later calls
     * with the same SKU log and return even if the earlier consume failed. The outcome reaches the
     * listener through onConsumeFinished.
     */
    public void consumePurchase(final String sku, final String token) {
        if (this.requestedSkus == null) {
            requestedSkus = new HashSet<>();
        } else if (requestedSkus.contains(sku)) {
            DebugLog.logDebug(LOG_TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        this.requestedSkus.add(sku);

        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult,
                          String purchaseToken) {
                listener.onConsumeFinished(purchaseToken,
                        billingResult.getResponseCode());
            }
        };

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                com.android.billingclient.api.ConsumeParams.Builder consumeParams = com
                        .android.billingclient.api.ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(sku);
                billingClient.consumeAsync(consumeParams.build(),
                        consumeListener);
            }
        });
    }

    /**
     * Returns -1 until the first setup callback, then the code of the latest one.
     */
    public int getBillingResponseCode() {
        return responseCode;
    }

    /**
     * Applies the same rule as isSubscription to the first SKU of the purchase; a purchase with no
     * SKUs counts as not a subscription, so handlePurchase consumes it.
     */
    public boolean isSubscriptionPurchase(Purchase purchase) {
        synchronized (skuDetailsMap) {
            ArrayList<String> skus = purchase.getSkus();
            if (skus.isEmpty()) {
                return false;
            }
            String sku = skus.get(0);
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(
                        sku).q(), StringDecoder.decode(new byte[]{}, ""));
            }
            return subscriptionSkus.contains(sku)
                    || sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Drops the batch when the client has been released or the code is not 0. Otherwise it replays
     * the list through onPurchasesUpdated with a built OK result, so the listener receives
     * onPurchaseResponse(0) and each purchased item is acknowledged or consumed again.
     */
    private void onPurchasesFetched(Purchase.PurchasesResult purchasesResult) {
        if (billingClient == null ||
                purchasesResult.getResponseCode() != 0) {
            DebugLog.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                    + purchasesResult.getResponseCode()
                    + StringDecoder.decode(new byte[]{}, ""));

            return;
        }
        DebugLog.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        // Clearing first means that, once the callbacks for this batch have run, purchases holds
        // only items from this batch rather than items from earlier fetches.
        purchases.clear();
        // Fetched purchases go through the same path as live purchase updates.
        BillingResult.Builder br = BillingResult.newBuilder();
        br.setResponseCode(0);
        onPurchasesUpdated(br.build(), purchasesResult.getPurchasesList());
    }

    /**
     * On code 0, connected is set and onReady runs before responseCode is stored. On the first
     * connection, code inside onReady that checks isReady, such as launchPurchaseFlowWithParams,
     * therefore still sees -1.
     */
    public void startConnection(final Runnable onReady) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + responseCode;
                if (responseCode == 0) {
                    connected = true;
                    if (onReady != null) {
                        onReady.run();
                    }
                }
                BillingClientWrapper.this.responseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only connected is reset, so the next runWhenReady reconnects while isReady keeps
                // the last setup code.
                connected = false;
            }
        });
    }

    /**
     * Returns quietly when the purchase is null, has no SKUs, or its first SKU has no cached
     * details, so tracking depends on querySkuDetails having loaded that SKU. statusName chooses
     * between two event names.
     */
    private void trackPurchase(Purchase purchase, String statusName) {
        if(purchase == null)
            return;

        ArrayList<String> skus = purchase.getSkus();
        if (skus.isEmpty()) {
            return;
        }

        SkuDetails skuDetails = getSkuDetails(skus.get(0));
        if(skuDetails == null)
            return;

        String eventName = StringDecoder.decode(new byte[]{}, "");
        if(TextUtils.equals(statusName, StringDecoder.decode(new byte[]{}, "")))
            eventName = StringDecoder.decode(new byte[]{}, "");
        // The price is kept in micros.
        double priceAmount = (double) skuDetails.l() / 1000000;
        String currencyCode = skuDetails.m();
        String transactionId = purchase.c();
        // Each reporting call has its own try, so a failure in the first still lets the second
        // run.
        try {
            AttributionEvents.trackPurchase(eventName, priceAmount, currencyCode, transactionId);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {

            // Uses AppState.currentActivity rather than this wrapper's activity; a null current
            // activity throws inside this try and is only printed.
            com.appsflyer.Attribution.trackEvent(
                    AppState.currentActivity.getApplicationContext(),
                    eventName,
                    skuDetails.k() + StringDecoder.decode(new byte[]{}, "")
                            + currencyCode + StringDecoder.decode(new byte[]{}, "")
                            + skuDetails.l());
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
