package app.billing;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.tube.funmaker.tiktube.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game's part for purchases under Robolectric, after the app has started: its calls on BillingFacade and
 * what its ResultListener hears, printed. The store stand-in lists two products; the first purchase ends with the
 * user's cancel (its default), the second completes because this run says so. Run with:
 * mvn -q test -Dtest=app.billing.Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Products are registered before the activity is built and before init, matching the order in
     * BillingFacadeTest.
     */
    @Test
    public void gameScript() {
        PlayStore.addProduct("gems_100", "inapp", "100 gems", "$0.99", 990000, "USD");
        PlayStore.addProduct("gems_500", "inapp", "500 gems", "$3.99", 3990000, "USD");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BillingFacade.init(activity, new ResultListener() {
            public void onSuccess() { System.out.println("  onSuccess"); }
            public void onError(int code) { System.out.println("  onError " + code); }
            public void onResult(String payData) { System.out.println("  onResult " + payData); }
            public void onResultPair(String origin, String signature) { System.out.println("  onResultPair " + origin + " '" + signature + "'"); }
        });
        // Runs the posted connection work. Without it, isReady stays false and the setSkus below
        // queries nothing.
        ShadowLooper.idleMainLooper();
        System.out.println("init -> isReady " + BillingFacade.isReady());

        System.out.println("setSkus [gems_100, gems_500]");
        BillingFacade.setSkus(new String[]{"gems_100", "gems_500"}, null);
        ShadowLooper.idleMainLooper();
        for (String sku : new String[]{"gems_100", "gems_500"}) {
            // Prints title, price, currency and micros, e.g. "100 gems, $0.99, USD, 990000" for
            // gems_100.
            System.out.println("  " + sku + ": " + BillingFacade.getOrderId(sku) + ", " + BillingFacade.getSkuValue(sku)
                    + ", " + BillingFacade.getSkuInfo(sku) + ", " + BillingFacade.getLongValue(sku));
        }

        System.out.println("purchase gems_100");
        // No completion was asked for, so this flow ends with onError 1.
        BillingFacade.purchase("gems_100");
        ShadowLooper.idleMainLooper();

        System.out.println("purchase gems_500 (the run lets this flow complete)");
        // This must come before purchase. It applies to the flow started next.
        PlayStore.completeNextPurchase();
        BillingFacade.purchase("gems_500");
        ShadowLooper.idleMainLooper();

        System.out.println("restore (the store also holds an older gems_100)");
        // The gems_500 bought above is consumed, so the restore should report only this older
        // gems_100.
        PlayStore.own("gems_100");
        BillingFacade.restore();
        ShadowLooper.idleMainLooper();
    }
}
