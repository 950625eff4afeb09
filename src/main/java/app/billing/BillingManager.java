/*
 * Singleton that wraps a BillingClientWrapper, records which product ids are in-app items or
 * subscriptions, and routes wrapper callbacks to the ResultListener in AppState. init creates the
 * client. setSkus records ids and starts one details query per type, and the query replies set the
 * flags that isBillingReady combines. Finished purchases reach onPurchaseProcessed, which sorts
 * them by their first product id and hands their data to the listener. Most accessors use the
 * client directly and assume init has run.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import decoder.StringDecoder;
import app.reporting.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class BillingManager implements BillingClientWrapper.BillingListener {
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that happen once.
     */
    private static final class InstanceHolder {
        static final BillingManager instance = new BillingManager();
    }

    private BillingClientWrapper client;
    /**
     * Both allowed flags start true and are cleared while a details query of their type is
     * pending; the done flags become true once a query succeeds and are never reset.
     */
    private boolean inAppAllowed = true;
    private boolean subsAllowed = true;
    private boolean inAppDone = false;
    private boolean subsDone = false;
    /**
     * Ids gathered across setSkus calls, with duplicates dropped by the sets; onPurchaseProcessed
     * checks purchases against them.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();

    public String getPrice(String sku) {
        return client.getPrice(sku);
    }

    @Override
    public void onBillingClientSetupFinished() {
    }

    public boolean isFeatureOwned(String sku) {
        boolean ok = client.isOwned(sku);
        // Diagnostic text is built but never emitted
        String message = StringDecoder.decode(new byte[]{}, "") + ok;
        return ok;
    }

    private BillingManager() {
    }

    /**
     * Example: only in-app ids are set, so inAppAllowed is false until its reply while subsAllowed
     * stays true. A successful reply makes allAllowed true, and the result then depends only on
     * the client being ready. A failed reply leaves inAppAllowed and inAppDone false, so this
     * returns false.
     */
    public boolean isBillingReady() {
        boolean state = client != null && client.isReady();
        boolean allAllowed = inAppAllowed && subsAllowed;
        boolean allDone = inAppDone && subsDone;
        boolean isAllowed = client != null && state && (allAllowed || allDone);
        String message = StringDecoder.decode(new byte[]{}, "") + isAllowed
                + StringDecoder.decode(new byte[]{}, "") + state
                + StringDecoder.decode(new byte[]{}, "") + this.inAppAllowed
                + StringDecoder.decode(new byte[]{}, "") + this.subsAllowed
                + StringDecoder.decode(new byte[]{}, "") + inAppDone
                + StringDecoder.decode(new byte[]{}, "") + subsDone;
        return isAllowed;
    }

    public String getCurrencyCode(String sku) {
        return client.getCurrencyCode(sku);
    }

    public static BillingManager getInstance() {
        return InstanceHolder.instance;
    }

    public long getPriceAmountMicros(String sku) {
        return client.getPriceAmountMicros(sku);
    }

    /**
     * Runs only when the client reports response code 0, then issues two queries with different
     * decoded type arguments.
     */
    public void queryPurchases() {
        boolean isClientAlive = client != null && client.getBillingResponseCode() == 0;
        if (isClientAlive) {
            client.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
            client.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public boolean launchPurchaseFlow(String sku, String debugId, String payload) {
        boolean payStarted = client.launchPurchaseFlowForSku(sku, debugId, payload);
        String message = StringDecoder.decode(new byte[]{}, "") + payStarted;
        return payStarted;
    }

    /**
     * A null or empty array is skipped, so its type's flags keep their current values.
     */
    public void setSkus(String[] inApp, String[] subscriptions) {
        StringDecoder.decode(new byte[]{}, "");
        if (inApp != null) {
            if (inApp.length > 0) {
                inAppSkus.addAll(Arrays.asList(inApp));
                queryDetails(StringDecoder.decode(new byte[]{}, ""), inApp);
            }
        }
        if (subscriptions != null && subscriptions.length > 0) {
            subsSkus.addAll(Arrays.asList(subscriptions));
            queryDetails(StringDecoder.decode(new byte[]{}, ""), subscriptions);
        }
    }

    public void release(Activity activity) {
        if (client != null) {
            client.endConnection();
            client = null;
        }
    }

    public String getTitle(String sku) {
        return client.getTitle(sku);
    }

    public boolean hasPurchase(String sku) {
        boolean owned = client != null && client.isSubscription(sku);
        return owned;
    }

    public void init(Activity activity) {
        client = new BillingClientWrapper(activity, this);
    }

    private void queryDetails(String skuType, String[] skuIds) {
        boolean needDetails = client != null;
        // With no client or a response code at or below UNSET_RESPONSE_CODE, the ids are still
        // recorded but no query runs and no flag changes.
        needDetails = needDetails && client.getBillingResponseCode() > BillingClientWrapper.UNSET_RESPONSE_CODE;
        if (needDetails) {
            List<String> skuList = new ArrayList<>(Arrays.asList(skuIds));
            // The matching flag stays cleared until the details query answers successfully
            if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
                inAppAllowed = false;
            } else {
                subsAllowed = false;
            }
            client.querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) {
                    // Only a non-null result with a non-zero code counts as failure, so a null
                    // result takes the success branch.
                    if (result != null && result.getResponseCode() != 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        String message = StringDecoder.decode(new byte[]{}, "") + skuType
                                + StringDecoder.decode(new byte[]{}, "")
                                + result.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + result.getDebugMessage();
                    } else {
                        StringDecoder.decode(new byte[]{}, "");
                        String message = StringDecoder.decode(new byte[]{}, "") + skuType;

                        if (detailsList != null) {
                            StringDecoder.decode(new byte[]{}, "");
                            String countMessage = StringDecoder.decode(new byte[]{}, "") + detailsList.size();
                        }
                        if (TextUtils.equals(skuType, StringDecoder.decode(new byte[]{}, ""))) {
                            inAppAllowed = true;
                            inAppDone = true;
                        } else {
                            subsAllowed = true;
                            subsDone = true;
                        }
                    }
                    // Checked after every reply, failures included. With both types queried, the
                    // first success still sees the other type pending, so onSuccess fires on the
                    // second success. A repeat setSkus call can fire it again.
                    boolean allDone = inAppAllowed && subsAllowed;
                    if (allDone) {
                        AppState.config.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void onConsumeFinished(String token, int code) {
        String message = StringDecoder.decode(new byte[]{}, "") + token
                + StringDecoder.decode(new byte[]{}, "") + code;
    }

    @Override
    public void onPurchaseProcessed(Purchase purchase) {
        // Raw list from the purchase; only its first entry decides how the purchase is handled.
        final ArrayList skus = purchase.getSkus();
        String message = StringDecoder.decode(new byte[]{}, "") + skus;

        if (skus.isEmpty()) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        final String sku = (String) skus.get(0);

        DebugLog.logInfo(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.toString());

        if (!TextUtils.isEmpty(sku)) {
            // Needs both the wrapper's subscription check and an id registered through setSkus.
            boolean isSubPurchase = client.isSubscriptionPurchase(purchase) && subsSkus.contains(sku);
            if (isSubPurchase) {
                StringDecoder.decode(new byte[]{}, "");
                EventTracker.trackIntEventWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                String data = "";
                try {
                    // The package name is added to the purchase JSON. If parsing or put throws,
                    // data stays empty and onResult still receives the empty string.
                    JSONObject json = new JSONObject(purchase.d());
                    json.put(StringDecoder.decode(new byte[]{}, ""), AppState.currentActivity.getPackageName());
                    data = json.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppState.config.onResult(data);
            } else if (inAppSkus.contains(sku)) {
                StringDecoder.decode(new byte[]{}, "");
                EventTracker.trackIntEventWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                // The strings from d() and j() go to the listener as origin and signature.
                String signed = purchase.d();
                String sign = purchase.j();
                AppState.config.onResultPair(signed, sign);
            }
        } else {
            // Reached when the first product id is empty.
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }


    @Override
    public void onPurchaseResponse(int info) {
        // The code is passed to onError unchanged.
        AppState.config.onError(info);
    }

    public void onStop(Activity activity) {
    }
}
