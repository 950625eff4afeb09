/*
 * Keeps one ad SDK session for the app: it starts the SDK, binds a stored user id to it, keeps one
 * rewarded ad and one interaction ad preloaded against the current activity, and places floating
 * icon ads in an overlay on that activity. The object is a single shared instance. init stores the
 * context and app id and starts SDK setup, and a successful setup sets initialized and starts both
 * loads. setActivity swaps the host activity and starts the loads again. Each ad kind tracks
 * loading, loaded and showing flags; its callbacks reset those flags, pass events to the caller's
 * listener, preload again after a close and report events through reportEvent.
 */
package ads.bd;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.dhcw.sdk.BDAdvanceFloatIconAd;
import com.dhcw.sdk.BDAdvanceInteractionAd;
import com.dhcw.sdk.BDAdvanceInteractionListener;
import com.dhcw.sdk.BDAdvanceRewardAd;
import com.dhcw.sdk.BDAdvanceRewardListener;
import com.dhcw.sdk.BDInitListener;
import com.dhcw.sdk.manager.BDAdvanceConfig;
import com.dhcw.sdk.manager.BDManager;

import decoder.StringDecoder;
import app.reporting.EventTracker;
import app.reporting.StoredPrefs;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    /**
     * Set only by the SDK init callbacks. Every load and icon method returns early while it is
     * false, so nothing reaches the SDK before init succeeds.
     */
    private boolean initialized = false;

    /**
     * Static and bound to the main looper, so retryRunnable always runs on the UI thread, whatever
     * thread called init.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The host for every ad object built from here on, and the activity whose content view holds
     * the icon overlay; setActivity replaces it.
     */
    private Activity activity;
    private Context appContext;
    private String appId = "";

    // ---- Reward ----
    private BDAdvanceRewardAd rewardAd;
    /**
     * The caller's listener, which may be null; each forward checks it before calling.
     */
    private BDAdvanceRewardListener rewardListener;
    /**
     * rewardLoading blocks a second load while one is in flight, rewardShowing blocks reloads
     * while an ad is on screen, and rewardLoaded alone decides whether showRewardAd does anything.
     */
    private boolean rewardLoaded = false;
    private boolean rewardLoading = false;
    private boolean rewardShowing = false;

    // ---- Interaction ----
    private BDAdvanceInteractionAd interactionAd;
    private BDAdvanceInteractionListener interactionListener;
    /**
     * These have the same roles as the reward flags, but the interaction load clears
     * interactionLoading as soon as the ad is ready rather than when it is shown.
     */
    private boolean interactionLoaded = false;
    private boolean interactionLoading = false;
    private boolean interactionShowing = false;

    // ---- Icon ----
    private FrameLayout rootLayout = null;
    /**
     * A single frame that every posId shares; each showIconLayout call moves and resizes it.
     */
    private FrameLayout iconLayout = null;
    /**
     * Maps posId to its ad object; it is created lazily in loadFloatIcon and dropped when the
     * activity changes.
     */
    private Map<String, BDAdvanceFloatIconAd> floatIconAds;
    private FloatIconResultListener floatIconListener;

    private String interactionPosId = "";
    private String rewardPosId = "";

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static AdManager instance;

    private AdManager() { }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    // ---- User data ----
    private static String sdkTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Static and never reset, so it counts runs across the whole process, not per init call.
     */
    private static int retryCount = 0;
    // Retries binding the user data until the stored id becomes available
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // The counter rises before the check, so the eighth run stops without reading. Posted
            // 2000 ms after init and then every 2000 ms, the id is checked at about 2, 4 … 14 s,
            // seven times, and the run at about 16 s gives up.
            retryCount++;
            if (retryCount >= 8) return;
            String userId = StoredPrefs.getStoredString();
            if (!TextUtils.isEmpty(userId)) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                BDManager.getStance().bindUserData(appContext, appId, StringDecoder.decode(new byte[]{}, "") + userId);
            } else {
                // Schedules this same runnable again, so retries form a chain, each one queued
                // only by the one before it.
                mainHandler.postDelayed(this, 2000);
            }
        }
    };

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Load attempts here still pass through the full guard chain in each load method, so a call
     * made before init succeeds, or without a posId or network, changes only the stored activity.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            String message = StringDecoder.decode(new byte[]{}, "") + activity.getClass().getSimpleName();
        }
        if (rootLayout != null && this.activity != activity) {
            // the float icon's views and ads belong to the earlier activity: the next show builds them in this one
            rootLayout = null;
            iconLayout = null;
            floatIconAds = null;
        }
        this.activity = activity;
        // The load method checks this flag itself as well, so this check only skips a call that
        // would return anyway.
        if (!interactionLoading) {
            loadInteractionAd();
        }
        if (!rewardLoading) {
            loadRewardAd();
        }
    }



    /**
     * Success sets the flag and then loads both kinds, because any load attempted before this
     * point returned early. Failure clears the flag, which lets a later init call try again.
     */
    private void initSdk() {
        BDManager.getStance().init(appContext, appId, new BDInitListener() {
            @Override
            public void onError(int code, String msg) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                initialized = false;
            }

            @Override
            public void onSuccess() {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                initialized = true;
                loadInteractionAd();
                loadRewardAd();
            }
        });
    }

    /**
     * Returns without doing anything when appId is empty or equals a decoded constant. Otherwise
     * setup is skipped only when the SDK reports itself ready and the flag is also true.
     */
    public void init(Application application, String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (BDManager.getStance().issInit() && initialized) {
            return;
        }
        // Keeps the application context, which lives beyond any one activity, for SDK init and
        // user binding.
        appContext = application.getApplicationContext();
        this.appId = appId;
        String stored = StoredPrefs.getStoredString();
        BDAdvanceConfig.getInstance().setDebug(false);
        initSdk();
        // If no id is stored yet, binding waits for retryRunnable; otherwise the id is bound at
        // once, with a decoded prefix.
        if (TextUtils.isEmpty(stored)) {
            mainHandler.postDelayed(retryRunnable, 2000);
        } else {
            BDManager.getStance().bindUserData(appContext, appId, StringDecoder.decode(new byte[]{}, "") + stored);
        }
    }

    // ---- Reward ----

    public void setRewardListener(BDAdvanceRewardListener listener) {
        this.rewardListener = listener;
    }

    /**
     * An empty id, or one equal to the decoded constant, leaves the previous id in place. It
     * starts no load; the next loadRewardAd picks up the new value. It returns this so calls can
     * be chained.
     */
    public AdManager setRewardPosId(String posId) {
        if (!TextUtils.isEmpty(posId) && !TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), posId)) {
            this.rewardPosId = posId;
        }
        return this;
    }

    /**
     * Checks in order for init, a usable posId, no load in flight, a host activity, network, and
     * nothing on screen; any failing check returns silently.
     */
    private void loadRewardAd() {
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(rewardPosId) || TextUtils.equals(rewardPosId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        if (rewardLoading) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (!isNetworkAvailable(activity)) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (rewardShowing) {
            return;
        }
        // Set before the ad object is built, so a call that re-enters during the SDK setup is
        // turned away by the check above.
        rewardLoading = true;
        // A fresh ad object for each load; it replaces the reference to the previous one.
        rewardAd = new BDAdvanceRewardAd(activity, rewardPosId);
        rewardAd.setBdAdvanceRewardListener(new BDAdvanceRewardListener() {
            @Override
            public void onAdClose() {
                // All three flags are cleared before loadRewardAd runs below, otherwise its
                // showing and loading checks would stop the preload of the next ad.
                rewardShowing = false;
                rewardLoading = false;
                rewardLoaded = false;
                if (rewardListener != null) {
                    rewardListener.onAdClose();
                }
                loadRewardAd();
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardPosId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), rewardPosId);
            }

            @Override
            public void onAdShow() {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                // Showing blocks reloads until close, and clearing loaded stops showRewardAd from
                // showing the same ad a second time.
                rewardShowing = true;
                rewardLoading = false;
                rewardLoaded = false;
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardPosId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), rewardPosId);
            }

            @Override
            public void onAdClicked() {
                if (rewardListener != null) {
                    rewardListener.onAdClicked();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardPosId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), rewardPosId);
            }

            @Override
            public void onAdLoad() {
                // Leaves rewardLoading true, so no second load starts while a ready ad waits to be
                // shown; show, close, failure or play completion clear it.
                rewardLoaded = true;
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // Clears the flags but does not retry; the next attempt comes from setActivity or
                // from a later close.
                rewardLoaded = false;
                rewardLoading = false;
                if (rewardListener != null) {
                    rewardListener.onAdFailed(code, msg);
                }
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + msg;
            }

            @Override
            public void onPlayCompleted() {
                // Clears only the loading flag; the showing state is cleared by close.
                rewardLoading = false;
                if (rewardListener != null) {
                    rewardListener.onPlayCompleted();
                }
            }

            @Override
            public void onReward() {
                if (rewardListener != null) {
                    rewardListener.onReward();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardPosId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), rewardPosId);
            }

            @Override
            public void onDeeplinkCallback(boolean success) {
            }
        });
        rewardAd.loadAD();
    }

    public boolean isRewardLoaded() {
        return rewardLoaded;
    }

    public void showRewardAd() {
        String message = StringDecoder.decode(new byte[]{}, "") + isRewardLoaded() + StringDecoder.decode(new byte[]{}, "") + (interactionAd == null);
        // If no ad is loaded this does nothing, with no callback to the caller.
        if (isRewardLoaded() && rewardAd != null) {
            rewardAd.showAd();
        }
    }

    // ---- Interaction ----

    public void setInteractionListener(BDAdvanceInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Works like setRewardPosId: a rejected value keeps the old id and triggers no load.
     */
    public AdManager setInteractionPosId(String posId) {
        if (!TextUtils.isEmpty(posId) && !TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), posId)) {
            this.interactionPosId = posId;
        }
        return this;
    }

    private void loadInteractionAd() {
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(interactionPosId) || TextUtils.equals(interactionPosId, StringDecoder.decode(new byte[]{}, ""))) {
            String message = StringDecoder.decode(new byte[]{}, "") + interactionPosId;
            return;
        }
        if (interactionLoading) {
            return;
        }
        if (activity == null) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (!isNetworkAvailable(activity)) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (interactionShowing) {
            return;
        }
        interactionLoading = true;
        // Unlike the reward path, this clears loaded at the start, so isInteractionLoaded is false
        // for the whole load.
        interactionLoaded = false;
        interactionAd = new BDAdvanceInteractionAd(activity, interactionPosId);
        interactionAd.setBdAdvanceInteractionListener(new BDAdvanceInteractionListener() {
            @Override
            public void onAdClose() {
                // The caller's listener runs before the flags are reset and before the reload
                // below.
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                interactionLoading = false;
                interactionShowing = false;
                interactionLoaded = false;
                loadInteractionAd();
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interactionPosId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), interactionPosId);
            }

            @Override
            public void onAdShow() {
                interactionShowing = true;
                interactionLoaded = false;
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interactionPosId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), interactionPosId);
            }

            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interactionPosId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), interactionPosId);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // Clears the flags only; the caller's listener is not told of the failure, and no
                // retry follows.
                interactionLoaded = false;
                interactionLoading = false;
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + msg;
            }

            @Override
            public void onAdSuccess() {
                // Ends the loading phase once the ad is ready, so the loading guard no longer
                // protects this ready ad; only the showing flag blocks reloads, and only once it
                // is shown.
                interactionLoading = false;
                interactionLoaded = true;
                if (interactionListener != null) {
                    interactionListener.onAdSuccess();
                }
            }

            @Override
            public void onDeeplinkCallback(boolean success) {
            }
        });
        interactionAd.loadAD();
    }

    public boolean isInteractionLoaded() {
        return interactionLoaded;
    }

    public void showInteractionAd() {
        // Any exception from the SDK show call is printed and swallowed, so callers never see it.
        try {
            String message = StringDecoder.decode(new byte[]{90, 86, 64, 94, 85, 82, 77, 23, 19, 22, 69, 91, 86, 64, 122, 88, 66, 86, 75, 68, 71, 95, 66, 90, 88, 91, 114, 82, 22, 19, 88, 83, 97, 83, 87, 87, 64, 13}, "")
                    + isInteractionLoaded() + StringDecoder.decode(new byte[]{}, "") + (interactionAd == null);
            if (isInteractionLoaded() && interactionAd != null) {
                interactionAd.showAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- Icon ----

    public void setFloatIconListener(FloatIconResultListener listener) {
        this.floatIconListener = listener;
    }

    /**
     * Needs a host activity and a successful init; otherwise it returns without building anything.
     * Exceptions from building the layout are printed, not thrown.
     */
    public void showFloatIcon(String posId, int width, int height, int leftMargin, int topMargin) {
        if (activity == null) {
            return;
        }
        String message = StringDecoder.decode(new byte[]{}, "") + posId + " " + width + " " + height + " " + leftMargin + " " + topMargin;
        try {
            if (!initialized) {
                return;
            }
            showIconLayout(posId, width, height, leftMargin, topMargin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * posId plays no part in hiding. The whole overlay is set to GONE, so every icon in it
     * disappears.
     */
    public void hideFloatIcon(String posId) {
        String message = StringDecoder.decode(new byte[]{}, "") + posId;
        try {
            if (!initialized) {
                return;
            }
            if (rootLayout != null) {
                rootLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the shared overlay is visible, whatever posId is given; any exception counts
     * as not showing.
     */
    public boolean isIconShowing(String posId) {
        boolean showing = false;
        try {
            if (rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
                showing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = StringDecoder.decode(new byte[]{}, "") + showing + StringDecoder.decode(new byte[]{}, "") + posId;
        return showing;
    }

    /**
     * The overlay is built once per activity: a transparent frame filling the screen, added
     * through addContentView on top of the existing content.
     */
    private void showIconLayout(String posId, int width, int height, int leftMargin, int topMargin) {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(activity);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(rootLayout, params);
        }

        // Example: the first call (A, 100, 100, 20, 40) creates a 100×100 frame at left 20, top
        // 40. A later call (B, 80, 80, 0, 0) moves that same frame to 80×80 at 0, 0, and B's ad is
        // built in it.
        if (iconLayout == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.topMargin = topMargin;
            lp.leftMargin = leftMargin;
            iconLayout = new FrameLayout(activity);
            rootLayout.addView(iconLayout, lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.topMargin = topMargin;
            lp.leftMargin = leftMargin;
            iconLayout.setLayoutParams(lp);
        }

        // Makes the overlay visible again after hideFloatIcon set it to GONE.
        if (rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
        }
        loadFloatIcon(posId, iconLayout, width, height, leftMargin, topMargin);
    }

    private void loadFloatIcon(String posId, FrameLayout frameLayout, int width, int height, int leftMargin, int topMargin) {
        BDAdvanceFloatIconAd ad;
        if (floatIconAds == null) {
            floatIconAds = new HashMap<>();
        }
        // A posId seen before only reloads its ad, which stays in the frame it was built with.
        if (floatIconAds.containsKey(posId)) {
            ad = floatIconAds.get(posId);
            if (ad != null) {
                ad.loadAd();
            }
            return;
        }
        ad = new BDAdvanceFloatIconAd(activity, frameLayout, posId);
        // The callback holds the posId and hands it back through getPosId for reporting.
        ad.setBdAdvanceFloatIconListener(new FloatIconCallback(posId) {
            @Override
            public void onActivityClosed() {
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), getPosId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), posId);
            }

            @Override
            public void onAdClicked() {
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), getPosId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), posId);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + msg;
                // Size and margins are captured when this ad is built. Later calls with the same
                // posId reuse the ad, so results keep reporting the first call's values.
                if (floatIconListener != null) {
                    floatIconListener.onIconResult(posId, false, width, height, leftMargin, topMargin);
                }
            }

            @Override
            public void onAdShow() {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), getPosId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), posId);
                if (floatIconListener != null) {
                    floatIconListener.onIconResult(posId, true, width, height, leftMargin, topMargin);
                }
            }

            @Override
            public void onDeeplinkCallback(boolean success) {
            }
        });
        ad.loadAd();
        // The entry is stored even if the load later fails, so the next show for that posId
        // reloads the ad rather than building a new one.
        floatIconAds.put(posId, ad);
    }

    // ---- Shared ----

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        // Any exception in the checks below ends with false, so the load methods treat an error as
        // being offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (cm == null) return false;
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) return false;
            if (!activeNetworkInfo.isAvailable()) return false;
            // On Lollipop and later, an active network is not enough: at least one connected
            // network that is not a VPN must exist. For example, with only a VPN connected, this
            // returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (Network network : cm.getAllNetworks()) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                            && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
                return false;
            }
            // Before Lollipop, any connected entry in the full network list is enough.
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if (allNetworkInfo == null) return false;
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.isConnected()) return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes its ten arguments unchanged and in the same order to EventTracker; every caller in
     * this class passes 0.0 revenue and empty currency and precision.
     */
    private void reportEvent(String platform, String unitId, String unitName, String format, String network, double revenue, String currency, String precision, String placement, String country) {
        EventTracker.trackRevenueDetailed(platform, unitId, unitName, format, network, revenue, currency, precision, placement, country);
    }
}
