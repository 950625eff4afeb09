package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.spin.ok.gp.OkSpin;
import com.tube.funmaker.tiktube.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The game's placement calls on app.ads.AdFacade, answered by the OkSpin and BD stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlacementAdsTest {

    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    /** The views that the placements added to the activity's content, depth first. */
    private List<View> shown(ViewGroup group, List<View> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            views.add(v);
            if (v instanceof ViewGroup) {
                shown((ViewGroup) v, views);
            }
        }
        return views;
    }

    private View last() {
        List<View> views = shown(activity.findViewById(android.R.id.content), new ArrayList<>());
        return views.get(views.size() - 1);
    }

    @Test
    public void okSpinIconAtTheRectAndOfferwallOrdersOnClose() {
        app.spin.SpinManager.getInstance().init(RuntimeEnvironment.getApplication(), "spin-app");
        app.spin.SpinManager.getInstance().setActivity(activity);
        AdFacade ads = AdFacade.getInstance();
        ads.registerListener();
        ads.setCallback(heard::add);
        ShadowLooper.idleMainLooper();

        ads.resume("icon-1");
        ShadowLooper.idleMainLooper();
        assertTrue(ads.isAdReady("icon-1"));
        ads.showAd("icon-1", 10, 20, 100, 120);
        View icon = last();
        assertEquals(100, icon.getLayoutParams().width);
        assertEquals(120, icon.getLayoutParams().height);
        assertEquals(10f, icon.getX(), 0);
        assertEquals(20f, icon.getY(), 0);
        ads.pause("icon-1");
        assertNull(icon.getParent());

        ads.playAd("wall-1");
        OkSpin.userEarned("r-1", "o-1");
        OkSpin.userClosed("wall-1");
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).contains("o-1"));

        ads.destroyAd("o-1"); // paid out: the next close has no order to report
        ShadowLooper.idleMainLooper();
        OkSpin.userClosed("wall-1");
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
    }

    @Test
    public void bdFloatIconAtTheRectAskedThenHidden() {
        ads2.AdManager bd = ads2.AdManager.getInstance();
        bd.init2(RuntimeEnvironment.getApplication(), "bd-app");
        bd.setActivity(activity);
        bd.setFloatIconListener((posId, ok, w, h, left, top) -> heard.add(posId + " " + ok + " " + w + " " + h + " " + left + " " + top));
        ShadowLooper.idleMainLooper();

        AdFacade.getInstance().showOfferWall("float-1", 30, 40, 80, 90);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("float-1 true 80 90 30 40"), heard);
        FrameLayout frame = (FrameLayout) last().getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(List.of(80, 90, 30, 40), List.of(lp.width, lp.height, lp.leftMargin, lp.topMargin));
        assertTrue(bd.isIconShowing("float-1"));

        AdFacade.getInstance().reportEvent("float-1");
        assertEquals(View.GONE, ((View) frame.getParent()).getVisibility());
    }
}
