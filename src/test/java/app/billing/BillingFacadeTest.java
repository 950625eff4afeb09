package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.tube.funmaker.tiktube.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The game's calls on BillingFacade, answered by the Play Billing stand-in (unpaid unless the test says so). */
@RunWith(RobolectricTestRunner.class)
public class BillingFacadeTest {

    /**
     * Each callback is recorded as one string in call order, so tests can compare the exact
     * sequence the listener heard.
     */
    private final List<String> heard = new ArrayList<>();
    private final ResultListener listener = new ResultListener() {
        public void onSuccess() { heard.add("success"); }
        public void onError(int code) { heard.add("error " + code); }
        public void onResult(String payData) { heard.add("result " + payData); }
        // Only the origin is kept. Assertions on a completed purchase look at its data, never at
        // the signature.
        public void onResultPair(String origin, String signature) { heard.add("pair " + origin); }
    };

    @Before
    public void connect() {
        // Prices are given in micros, as in Play Billing: 990000 micros is $0.99 and 3990000 is
        // $3.99.
        PlayStore.addProduct("gems_100", "inapp", "100 gems", "$0.99", 990000, "USD");
        PlayStore.addProduct("gems_500", "inapp", "500 gems", "$3.99", 3990000, "USD");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BillingFacade.init(activity, listener);
    }

    @Test
    public void connectsThenListsTheProductsAsked() {
        BillingFacade.setSkus(new String[]{"gems_100", "gems_500"}, null);
        // The connection has not been set up before the main looper runs, so this first setSkus
        // cannot query.
        assertFalse(BillingFacade.isReady());
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty()); // asked before the connection was set up: nothing was queried

        BillingFacade.setSkus(new String[]{"gems_100", "gems_500"}, null);
        ShadowLooper.idleMainLooper();
        assertTrue(BillingFacade.isReady());
        assertEquals(List.of("success"), heard);
        // The getters answer with different fields. getOrderId gives the title, getSkuValue the
        // formatted price, getSkuInfo the currency code and getLongValue the micros.
        assertEquals("500 gems", BillingFacade.getOrderId("gems_500"));
        assertEquals("$3.99", BillingFacade.getSkuValue("gems_500"));
        assertEquals("USD", BillingFacade.getSkuInfo("gems_500"));
        assertEquals(990000, BillingFacade.getLongValue("gems_100"));
    }

    @Test
    public void aPurchaseFlowEndsWithTheUsersCancelUnlessCompleted() {
        // Let the connection finish first, so the setSkus call that follows really queries and
        // ready purchases are possible.
        ShadowLooper.idleMainLooper();
        BillingFacade.setSkus(new String[]{"gems_100"}, null);
        ShadowLooper.idleMainLooper();
        // Drops the "success" from the product query, so only the purchase flow's callbacks are
        // compared.
        heard.clear();

        BillingFacade.purchase("gems_100");
        ShadowLooper.idleMainLooper();
        // Without completeNextPurchase, the flow ends with code 1, Play Billing's user-cancelled
        // response.
        assertEquals(List.of("error 1"), heard);

        heard.clear();
        PlayStore.completeNextPurchase();
        BillingFacade.purchase("gems_100");
        ShadowLooper.idleMainLooper();
        assertEquals(2, heard.size());
        assertEquals("error 0", heard.get(0)); // the response code reaches onError first, as BillingManager routes it
        // The origin is the purchase JSON, so it opens with "{" and names the product id.
        assertTrue(heard.get(1), heard.get(1).startsWith("pair {") && heard.get(1).contains("\"gems_100\""));

        heard.clear(); // consumed: the store no longer holds it, so a restore reports nothing
        BillingFacade.restore();
        ShadowLooper.idleMainLooper();
        assertFalse(heard.toString(), heard.stream().anyMatch(h -> h.startsWith("pair")));
    }

    @Test
    public void restoreReportsWhatTheStoreHolds() {
        ShadowLooper.idleMainLooper();
        BillingFacade.setSkus(new String[]{"gems_500"}, null);
        ShadowLooper.idleMainLooper();
        // Exactly one reported pair must contain this value taken from the owned purchase.
        String token = PlayStore.own("gems_500").h();
        heard.clear();

        BillingFacade.restore();
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.stream().filter(h -> h.startsWith("pair") && h.contains(token)).count());
    }
}
