/*
 * Exposes static billing entry points that delegate to the single BillingManager instance. init
 * must run first: it stores the activity and listener in AppState, where purchase and the
 * manager's callbacks read them. It also turns debug logging on only for debuggable builds,
 * creates the billing client and records an analytics event. Purchases are posted to the stored
 * activity's UI thread, and detach ends the client connection.
 */
package app.billing;

import android.app.Activity;

import androidx.collection.ArrayMap;

import decoder.StringDecoder;
import app.reporting.EventTracker;
import app.util.AppInfo;

public class BillingFacade {
    private static String tag = "";

    static {
        tag = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Must precede purchase, because verifyOnUiThread dereferences AppState.currentActivity, and
     * must precede the price getters, which use the client without a null check.
     */
    public static void init(Activity activity, ResultListener config) {
        DebugLog.setEnabled(AppInfo.isDebuggable(activity));
        AppState.currentActivity = activity;
        AppState.config = config;
        // Creates the client wrapper before setSkus can query details; setSkus skips the query
        // while there is no client.
        BillingManager.getInstance().init(activity);
        ArrayMap<String, Object> details = new ArrayMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        };
        EventTracker.trackMapEvent(StringDecoder.decode(new byte[]{}, ""), details);
    }

    /**
     * Only calls onStop, which leaves the connection open; detach is the call that ends it.
     */
    public static void release(Activity activity) {
        BillingManager.getInstance().onStop(activity);
    }

    public static boolean isOwned(String sku) {
        boolean isOwned = BillingManager.getInstance().hasPurchase(sku);
        String result = sku + StringDecoder.decode(new byte[]{}, "") + isOwned;
        return isOwned;
    }

    public static String getOrderId(String sku) {
        return BillingManager.getInstance().getTitle(sku);
    }

    /**
     * Starts a plain purchase with empty strings for both the old id and the reason.
     */
    public static void purchase(String sku) {
        verifyOnUiThread(sku, "", "");
    }

    public static String getSkuInfo(String sku) {
        return BillingManager.getInstance().getCurrencyCode(sku);
    }

    public static String getSkuValue(String sku) {
        return BillingManager.getInstance().getPrice(sku);
    }

    public static void setDebugTag(String tag) {
        AppState.label = tag;
    }

    public static boolean isReady() {
        return BillingManager.getInstance().isBillingReady();
    }

    /**
     * Afterwards isReady and isOwned return false, and the getters need another init before they
     * can be used.
     */
    public static void detach(Activity activity) {
        BillingManager.getInstance().release(activity);
    }

    public static void setSkus(String[] inApp, String[] subscriptions) {
        BillingManager.getInstance().setSkus(inApp, subscriptions);
    }

    public static void restore() {
        BillingManager.getInstance().queryPurchases();
    }

    /**
     * The launch runs later on the UI thread, so this returns before the flow starts and the
     * started flag from launchPurchaseFlow is dropped.
     */
    public static void verifyOnUiThread(final String sku, final String oldSku, final String reason) {
        AppState.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BillingManager.getInstance().launchPurchaseFlow(sku, oldSku, reason);
            }
        });
    }

    public static long getLongValue(String sku) {
        return BillingManager.getInstance().getPriceAmountMicros(sku);
    }

}
