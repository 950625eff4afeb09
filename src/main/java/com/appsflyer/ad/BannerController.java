/*
 * Keeps one banner ad for the app and places it at the bottom of the screen. attach stores the
 * activity and optional container, starts a load and works out the banner size; showBanner then
 * adds the loaded view to the container, or to the activity's content when the container is null
 * or of another type. A failed load sets a flag so the next showBanner reloads instead of showing.
 * setAdUnitIdAndReload posts a reload through the main handler when the id changes. Load, show,
 * hide, click and failure events from the MAX view are passed to the listener.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.max.BannerAdWrapper;
import decoder.StringDecoder;

public class BannerController {

    private static final BannerController instance;

    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Static, so it outlives any one activity; loadBanner compares its view's context with the
     * attached activity to decide whether to keep it.
     */
    private static BannerAdWrapper bannerAd;

    /**
     * Banner size in pixels, set by attach: the full screen width, and that width divided by 6.4
     * and truncated. For example, 1080 wide gives 1080 / 6.4 = 168.75, so 168 high.
     */
    private int width,height;
    private Activity activity = null;
    private ViewGroup container = null;
    private AdControllerListener listener = null;
    private String adUnitId = "";
    /**
     * Set when the last load failed and cleared at the start of each new load; while it is set,
     * showBanner reloads instead of showing.
     */
    private boolean failedToLoad = false;


    private BannerController() {

    }

    public static BannerController getInstance() {
        return instance;
    }

    private boolean hasActivity() {
        return activity != null;
    }

    /**
     * Returns after logging when the id is empty, when it equals the string StringDecoder yields
     * here, or when the activity is null or finishing.
     */
    private void loadBanner() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(logTag,StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(logTag,StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Log.e(logTag,StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        failedToLoad = false;

        if (bannerAd!=null) {
            // The banner was built for this same activity, so it is kept and no new load starts.
            if (bannerAd.getView().getContext() == activity) {
                return;
            }
            // made for an earlier activity: let it go and load one for this activity
            bannerAd.destroy();
            bannerAd = null;
        }

        bannerAd = new BannerAdWrapper(adUnitId, activity);
        // Each MAX callback reaches the listener, when one is set, with an empty placement string.
        bannerAd.setAdListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdShow("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Recorded before the listener is told, so a later showBanner call reloads.
                failedToLoad = true;
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });

        bannerAd.load();
    }

    /**
     * Ignores empty ids and the id already in use. Otherwise it stores the id and posts reload to
     * the main handler, so the old banner is destroyed and a new one is loaded on that handler's
     * thread, not the caller's.
     */
    public BannerController setAdUnitIdAndReload(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        this.adUnitId = adUnitId;
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
        return this;
    }

    /**
     * Must run before showBanner: it sets the activity that loading and addContentView need, and
     * the width and height that the layout params use.
     */
    public void attach(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        loadBanner();

        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = (int)(width / 6.4f);
    }

    public void showBanner(int position) {
        // After a failed load, the show becomes a fresh load, and a later call can show the
        // result.
        if (failedToLoad) {
            reload();
            return;
        }

        if (bannerAd == null || !hasActivity()) {
            return;
        }
        View adView = bannerAd.getView();
        // A view that already has a parent is already on screen. Adding it to a second parent
        // would make addView throw.
        if (adView.getParent()!=null) {
            return;
        }
        if (container != null){
            // FrameLayout gets bottom gravity and RelativeLayout gets parent-bottom alignment. Any
            // other container type, like a null container, adds the view to the activity's
            // content, centred at the bottom.
            if (container instanceof FrameLayout){
                FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                container.addView(bannerAd.getView(), bannerLayoutParams);
            }
            else if (container instanceof RelativeLayout){
                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(width, height);
                bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(bannerAd.getView(), bannerLayoutParams);
            }
            else {
                FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(width, height);
                bannerLayoutParams.bottomMargin = 0;
                bannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                activity.addContentView(bannerAd.getView(), bannerLayoutParams);
            }
        }
        else {
            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(width, height);
            bannerLayoutParams.bottomMargin = 0;
            bannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(bannerAd.getView(), bannerLayoutParams);
        }

        // Auto refresh resumes only once the view has been placed.
        bannerAd.resumeAutoRefresh();
    }

    /**
     * Destroys any current banner, then loads a new one only if an activity has been attached;
     * with no activity, bannerAd stays null until attach.
     */
    public void reload() {
        if (bannerAd!=null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (hasActivity()) {
            loadBanner();
        }
    }

    public BannerController setListener(AdControllerListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Stores the id without reloading, unlike setAdUnitIdAndReload; it takes effect on the next
     * load.
     */
    public BannerController setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    static {
        instance = new BannerController();
    }
}
