package app.ads;

import ads.bd.AdManager;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.ad.AdDispatcher;
import com.spin.ok.gp.OkSpin;
import com.tube.funmaker.tiktube.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;


/**
 * Plays the game's part for the placement ads and the promo under Robolectric, after the app has started: the calls
 * on app.ads.AdFacade (through the bridge's AdBridge where it has one), ItemManager and app.facade.AdFacade, and what
 * comes back, printed. Run with:
 * mvn -q test -Dtest=app.ads.Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void gameScript() throws Exception {
        // the settings name the placements' ids (their keys are hidden: the map's "" entry); the app boots the stack
        ads.AdStackTest.setAttributes(Collections.singletonMap("", "placement-app"));
        AdDispatcher.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prints every report the bridge sends to the game.
        bridge.AdBridge.addReportingListener(json -> System.out.println("  AdCallback.handle " + json));
        ShadowLooper.idleMainLooper();
        AdFacade ads = AdFacade.getInstance();

        System.out.println("OkSpin icon: loadIcon(icon-1), then showAd(icon-1, x 10, y 20, w 100, h 120)");
        ads.loadIcon("icon-1");
        ShadowLooper.idleMainLooper();
        System.out.println("  isAdReady " + ads.isAdReady("icon-1"));
        ads.showAd("icon-1", 10, 20, 100, 120);
        // Prints each content view's size, position and margins, nested views indented.
        print(activity);
        ads.removeIcon("icon-1");
        System.out.println("removeIcon(icon-1)");
        print(activity);

        System.out.println("OkSpin offerwall: playAd(wall-1); the user earns reward r-1 (order o-1) and closes it");
        ads.playAd("wall-1");
        ShadowLooper.idleMainLooper();
        // The user's earning and closing are triggered directly. notifyPayout then marks order o-1
        // as paid.
        OkSpin.userEarned("r-1", "o-1");
        OkSpin.userClosed("wall-1");
        ShadowLooper.idleMainLooper();
        ads.notifyPayout("o-1");
        ShadowLooper.idleMainLooper();

        System.out.println("BD float icon: showFloatIcon(float-1, x 30, y 40, w 80, h 90), then hideFloatIcon(float-1)");
        ads.showFloatIcon("float-1", 30, 40, 80, 90);
        ShadowLooper.idleMainLooper();
        print(activity);
        ads.hideFloatIcon("float-1");
        print(activity);
        // The reward position and the activity are set before asking whether a reward has loaded.
        AdManager.getInstance().setRewardPosId("reward-1");
        AdManager.getInstance().setActivity(activity);
        ShadowLooper.idleMainLooper();
        System.out.println("BD reward: isRewardLoaded " + AdManager.getInstance().isRewardLoaded());

        System.out.println("Playback groups: loadConfig, preload(group-1), sendEvent(group-1, ...)");
        // The group's id sits under the "" key, like the settings.
        JSONArray groups = new JSONArray().put(new JSONObject().put("", "group-1"));
        ads.loadConfig(groups);
        ads.preload("group-1");
        ads.sendEvent("group-1", 100, 100, 0, 0);
        print(activity);

        System.out.println("Items: loadItems([]), checkActive, activate(pl-1)");
        // With an empty item list, checkActive asks about a placement that is not loaded.
        ItemManager.getInstance().loadItems(new JSONArray());
        System.out.println("  checkActive " + ItemManager.getInstance().checkActive("pl-1"));
        ItemManager.getInstance().activate("pl-1");
        ShadowLooper.idleMainLooper();

        System.out.println("Promo: trackEvent(two promos), showBanner(promo-1, w 200, h 100, x 0, y 0)");
        app.facade.AdFacade promo = app.facade.AdFacade.getInstance();
        promo.setCallback(new app.facade.AdCallback() {
            public void onDebug(String s) { System.out.println("  onDebug " + s); }
            public void onInfo(String s) { System.out.println("  onInfo " + s); }
            public void onWarning(String s) { System.out.println("  onWarning " + s); }
            public void onTrackEvent(String s) { System.out.println("  onTrackEvent " + s); }
        });
        promo.trackEvent(new JSONObject().put("", new JSONObject().put("", new JSONArray()
                .put(new JSONObject().put("", "promo-1")).put(new JSONObject().put("", "promo-2")))).toString());
        // A RuntimeException from showBanner is printed, so the script ends normally instead of
        // failing.
        try {
            promo.showBanner(activity, "promo-1", 200, 100, 0, 0);
            print(activity);
        } catch (RuntimeException e) {
            System.out.println("  " + e);
        }
    }

    private static void print(Activity activity) {
        // Runs the posted layout work first, so the printout shows the current views.
        ShadowLooper.idleMainLooper();
        print((ViewGroup) activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Margins are printed only for MarginLayoutParams. Any view that is not visible is
            // marked hidden.
            System.out.println(indent + v.getClass().getSimpleName() + " w " + lp.width + " h " + lp.height
                    + " x " + (int) v.getX() + " y " + (int) v.getY()
                    + (lp instanceof ViewGroup.MarginLayoutParams ? " left " + ((ViewGroup.MarginLayoutParams) lp).leftMargin
                    + " top " + ((ViewGroup.MarginLayoutParams) lp).topMargin : "")
                    + (v.getVisibility() == View.VISIBLE ? "" : " hidden"));
            if (v instanceof ViewGroup) {
                print((ViewGroup) v, indent + "  ");
            }
        }
    }
}
