/*
 * Singleton that starts the ad SDK, keeps a rewarded video loaded and places interactive ad views
 * over an activity. initialize stores the application context and starts the SDK; when it
 * finishes, loadRewarded runs on the main looper, and each close starts the next load again.
 * Loading is gated by isLoading, which an 8-second main-thread timeout clears, and by isShowing,
 * which spans showed to closed. Interactive views live in a transparent full-screen container
 * added to the activity given to setActivity, which must come before showInteractiveAd; hideAd and
 * isAdVisible act on those same views. SDK events are reported through EventTracker and forwarded
 * to the registered listeners.
 */
package app.rewarded;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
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

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.FenreriaAd;
import com.fenreria.sdk.core.SdkConfiguration;
import com.fenreria.sdk.core.SdkInitializationListener;
import com.fenreria.sdk.interactive.InteractiveAdListener;
import com.fenreria.sdk.interactive.InteractiveAdView;
import com.fenreria.sdk.rewardedvideo.RewardedVideoAd;
import com.fenreria.sdk.rewardedvideo.RewardedVideoListener;

import app.reporting.EventTracker;

import decoder.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created lazily by getInstance and never reset in this class, so the context, listeners and
     * views below outlive any single activity.
     */
    private static RewardedAdManager ourInstance = null;
    /**
     * Set to the Application in initialize rather than an activity; used for density and
     * connectivity lookups.
     */
    private Context context;
    private RewardedAdListener rewardedAdListener;
    /**
     * Becomes true only in the SDK initialization callback; until then loadRewarded,
     * showInteractiveAd and hideAd return without doing anything.
     */
    private boolean sdkInitialized = false;
    private boolean isDebug = false;
    /**
     * Created once, on the first load that passes every guard, for the unitId held at that moment;
     * later loads reuse it.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * The single-mode interactive view, the only child of adContainer in that mode.
     */
    private InteractiveAdView bannerView = null;

    /**
     * Maps a placement name to its own view in multi-view mode; a placement gets its view on its
     * first showMulti call.
     */
    private Map<String, InteractiveAdView> interactiveViewMap = null;
    private boolean isMultiView = false;
    /**
     * Transparent full-screen layer added over the activity content; interactive views sit inside
     * it at absolute setX and setY offsets.
     */
    private FrameLayout adContainer = null;
    /**
     * A pixel value; initialize replaces this default with 10 dp converted for the screen density.
     */
    private int marginPx = 15;

    /**
     * Host for the container and views; showInteractiveAd returns early while it is null.
     */
    private Activity activity = null;
    private InteractiveLoadListener interactiveLoadListener = null;

    private String unitId = null;
    /**
     * True from loadAd until a load callback, cancelLoading or the timeout; while true, further
     * loadRewarded calls return at once.
     */
    private boolean isLoading = false;
    /**
     * True from the showed callback until closed or a show error, so no new load starts while a
     * video is on screen.
     */
    private boolean isShowing = false;

    /**
     * Main-looper handler; the load timeout and the load after initialization both run through it
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only clears isLoading so a later loadRewarded may try again; it does not stop the SDK
     * request, whose callbacks can still arrive afterwards.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isLoading = false;
        }
    };

    private RewardedAdManager() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; there is no
     * locking around the null check.
     */
    public static RewardedAdManager getInstance() {
        if (ourInstance == null)
            ourInstance = new RewardedAdManager();
        return ourInstance;
    }

    private Activity getActivity() {
        return activity;
    }

    // Отправка событий метрики // Sending reporting events
    private void reportEvent(String event, String fenreria_event, String fenreria_ad_version,
                             String ad_network, String ad_network_place, double revenue, String ad_currency,
                             String ad_country_code, String fenreria_ad_type, String fenreria_conversion_ad_version) {
        // Callers in this class pass 0.0 revenue and the ad's unit id for both version arguments.
        EventTracker.trackRevenueDetailed(event, fenreria_event, fenreria_ad_version,
                ad_network, ad_network_place, revenue, ad_currency,
                ad_country_code, fenreria_ad_type, fenreria_conversion_ad_version);
    }

    // Включить или выключить режим нескольких рекламных блоков // Enable or disable multi-ad mode
    private void setMultiViewMode(boolean multiViewMode) {
        this.isMultiView = multiViewMode;
        // marginPx is recomputed on every mode change, which needs context already set, as
        // initialize does before calling this.
        marginPx = dpToPx(context, 10);
    }

    // Перевод в пиксели // Translation to pixels
    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, cast to 28;
        // at density 1.0 it gives 10.5, cast to 10.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // Логирование отключено // Logging is disabled
    private void logMessage(String TAG, String message) {
    }

    // Проверка на debug // Check for debug
    private boolean isDebuggable(Context context) {
        // Tests only the debuggable bit of the application flags; other set bits do not change the
        // result.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    // Отменяем таймаут загрузки // Cancel the loading timeout
    private void cancelLoading() {
        // Removing the callback drops every pending posting of timeoutRunnable, so a stale timeout
        // cannot clear isLoading during a later load.
        try {
            isLoading = false;
            handler.removeCallbacks(timeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the network as usable only when the active network is available and some network is
     * connected, on API 21 and later one that is not a VPN; any exception yields false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[]{}, ""));
            // A missing service is treated as offline rather than as an error.
            if (cm == null) {
                return false;
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) {
                return false;
            }
            if (!netInfo.isAvailable()) {
                return false;
            }

            // Scans every network and returns on the first connected one whose type is not VPN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                            && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // Older path: any connected network counts, and a null list means offline.
                NetworkInfo[] networks = cm.getAllNetworkInfo();
                if (networks == null) {
                    return false;
                }
                for (NetworkInfo info : networks) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Загрузка рекламы // Loading ads
    private void loadRewarded() {
        // Guards in order: SDK ready, unit id set, no load in flight, network up, no video
        // showing; failing any one skips the load silently, and no retry is scheduled.
        if (!sdkInitialized) {
            return;
        }
        if (TextUtils.isEmpty(unitId) || TextUtils.equals(unitId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        if (isLoading) {
            return;
        }
        if (!isNetworkAvailable(context)) {
            return;
        }
        if (isShowing) {
            return;
        }
        // Built once and reused, so the listener below is registered a single time for the life of
        // the manager.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = RewardedVideoAd.getInstance(unitId);
            rewardedVideoAd.setRewardedVideoListener(new RewardedVideoListener() {

                @Override
                public void onRewardedAdClosed(FenreriaAd ad) {
                    logMessage(TAG, StringDecoder.decode(new byte[]{}, ""));

                    // Clearing isShowing first lets the loadRewarded call at the end of this
                    // callback pass its showing guard.
                    isShowing = false;

                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0,
                            "", "", StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId());
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdClosed(ad);
                    }
                    // Clearing isLoading as well keeps the reload from being blocked by earlier
                    // state, so the next video starts loading as soon as this one closes.
                    isLoading = false;
                    loadRewarded();
                }

                @Override
                public void onRewardedAdShowError(FenreriaAd ad, AdError error) {
                    logMessage(TAG, StringDecoder.decode(new byte[]{}, "") + error);

                    // A failed show cancels any pending timeout and ends the showing state but
                    // starts no new load; the next isRewardedAvailable call does that.
                    cancelLoading();
                    isShowing = false;
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdShowError(ad, error);
                    }
                }

                @Override
                public void onRewardedAdClick(FenreriaAd ad) {
                    logMessage(TAG, StringDecoder.decode(new byte[]{}, ""));

                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0,
                            "", "", StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId());

                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdClick(ad);
                    }
                }

                @Override
                public void onRewardedAdLoadFailure(FenreriaAd ad, AdError error) {
                    String msg = StringDecoder.decode(new byte[]{}, "") + error.toString();

                    // No retry happens here; the next loadRewarded, for example from
                    // isRewardedAvailable, makes the next attempt.
                    cancelLoading();
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdLoadFailure(ad, error);
                    }
                }

                @Override
                public void onRewardedAdLoadSuccess(FenreriaAd ad) {
                    String msg = StringDecoder.decode(new byte[]{}, "");

                    // Cancelling the timeout ends the loading state; readiness is then read from
                    // isReady on the SDK object, not from a flag here.
                    cancelLoading();
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdLoadSuccess(ad);
                    }
                }

                @Override
                public void onRewardedAdShowed(FenreriaAd ad) {
                    logMessage(TAG, StringDecoder.decode(new byte[]{}, ""));

                    // Set before the listener is notified, so any loadRewarded call made from the
                    // app's callback is refused while the video is on screen.
                    isShowing = true;
                    // isLoading is cleared, but the pending timeout stays posted; when it fires it
                    // only clears isLoading again.
                    isLoading = false;

                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0,
                            "", "", StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId());

                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdShowed(ad);
                    }
                }

                @Override
                public void onRewardedAdCompleted(FenreriaAd ad) {
                    logMessage(TAG, StringDecoder.decode(new byte[]{}, ""));

                    // Completion is reported and forwarded separately from close; this manager
                    // changes no state here.
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0,
                            "", "", StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId());

                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdCompleted(ad);
                    }
                }
            });
        }
        // Обнуляем // Reset since we reload
        isShowing = false;

        // Set before loadAd, so a load callback fired during loadAd clears it and it is not set
        // again afterwards.
        isLoading = true;

        // Запускаем 8 секундный Обработчик отмены загрузки рекламы // Run 8 second Ad cancellation handler
        rewardedVideoAd.loadAd();
        // Posted after loadAd returns; if no load callback arrives within 8000 ms, isLoading is
        // cleared so the next call can load again.
        handler.postDelayed(timeoutRunnable, 8000);

        logMessage(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    // Готова ли видео реклама // Is video ad ready
    private boolean isRewardedReady() {
        // The null check covers calls made before any load has created the SDK object.
        if (rewardedVideoAd != null && rewardedVideoAd.isReady())
            return true;

        return false;
    }

    // Инициализация рекламного SDK // Initialize our Advertising SDK
    public void initialize(Application application, String appKey, String appSecret, String unitId) {
        // The application serves as context, so the singleton holds no activity through this
        // field.
        context = application;
        isDebug = isDebuggable(application);
        // With an empty app key the method returns before storing the unit id or starting the SDK,
        // so sdkInitialized stays false and the manager stays inactive.
        if (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }

        // Stored before the SDK starts, because the first loadRewarded after initialization reads
        // it.
        setUnitId(unitId);
        // Selects single-view mode, so showInteractiveAd routes to showOne; this also computes
        // marginPx from the context set just above.
        setMultiViewMode(false);

        SdkConfiguration config = new SdkConfiguration.Builder()
                .appKey(appKey)
                .appSecret(appSecret)
                .build();

        // Initialization finishes asynchronously; until the callback runs, isRewardedAvailable
        // returns false, since no SDK object exists yet and loadRewarded exits at its first guard.
        FenreRiaSdk.initialize(application, config, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                String msg = StringDecoder.decode(new byte[]{}, "");
                sdkInitialized = true;
                // Posting runs the first load on the main looper, the same thread that runs the
                // load timeout.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadRewarded();
                    }
                });
            }
        });
    }

    public void setActivity(Activity activity) {
        // Passing the same activity again keeps the existing views and their loaded content.
        if (this.activity != activity) {
            // the ad views belong to the earlier activity: the next show builds them in this one
            adContainer = null;
            bannerView = null;
            interactiveViewMap = null;
        }
        this.activity = activity;
    }

    private void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    // Установка слушателя загрузчика интерактивной рекламы // Setting interactive ad loader listener
    public void setInteractiveLoadListener(InteractiveLoadListener interactiveLoadListener) {
        this.interactiveLoadListener = interactiveLoadListener;
    }

    // Режим одного рекламного блока // Single ad mode
    private void showOne(final String placement, int width, int height, int x, int y,
                         boolean autoClose) {
        // A newly built view or a hidden container always loads; an already visible container
        // reloads only when autoClose is false. For example, a second call with autoClose true
        // while shown only moves the view.
        boolean callLoadAd = true;
        // The inverted flag becomes the reload decision when the container is already visible.
        boolean initAutoClose = !autoClose;

        // Создаем контейнер для рекламного блока если он еще не создан // Create an ad container if it hasn't yet been created
        if (adContainer == null) {
            adContainer = new FrameLayout(activity);
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams containerParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Added over the content, the container spans the whole activity, and the view is
            // positioned within it by pixel offsets.
            activity.addContentView(adContainer, containerParams);

            FrameLayout.LayoutParams adParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerView = new InteractiveAdView(activity);
            adContainer.addView(bannerView, adParams);

            // The listener captures placement, width, height, x and y from this first call, so
            // later loads into the same view report those original values.
            bannerView.setAdListener(new InteractiveAdListener() {
                @Override
                public void onAdLoaded(FenreriaAd ad) {
                    if (interactiveLoadListener != null) {
                        // Success and failure both arrive through onInteractiveLoaded, told apart
                        // by the boolean.
                        interactiveLoadListener.onInteractiveLoaded(placement, true, width, height, x, y);
                    }
                }

                @Override
                public void onAdLoadFailure(FenreriaAd ad, AdError error) {
                    StringDecoder.decode(new byte[]{}, "");
                    String msg = StringDecoder.decode(new byte[]{}, "") + error.getErrorCode() +
                            StringDecoder.decode(new byte[]{}, "") + error.getErrorMessage();

                    if (interactiveLoadListener != null) {
                        interactiveLoadListener.onInteractiveLoaded(placement, false, width, height, x, y);
                    }
                }

                @Override
                public void onAdImpression(FenreriaAd ad) {
                }

                @Override
                public void onAdClicked(FenreriaAd ad) {
                }

                @Override
                public void onAdClosed(FenreriaAd ad) {
                }

                @Override
                public void onError(FenreriaAd ad, AdError error) {
                }
            });
            // A new FrameLayout starts visible, so the else branch below runs; forcing true makes
            // the first call always load.
            initAutoClose = true;
        }

        // Showing a hidden container, for instance after hideAd, always requests fresh content.
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            callLoadAd = initAutoClose;
        }

        // The position is applied on every call, even when no new load is requested.
        bannerView.setX(x);
        bannerView.setY(y);

        if (callLoadAd) {
            bannerView.showAd(width, height, false, placement);
        }
    }

    // Режим нескольких рекламных блоков // Multiple ad slots mode
    private void showMulti(final String placement, int width, int height, int x, int y,
                           boolean autoClose) {
        boolean callLoadAd = true;
        boolean initAutoClose = !autoClose;

        // Создаем словарь рекламных блоков если он еще не создан // Create the ad slot map if it hasn't yet been created
        if (interactiveViewMap == null) {
            // The map is created on demand, separately from the container; setActivity discards
            // both together.
            interactiveViewMap = new HashMap<>();
        }

        // Создаем контейнер для рекламного блока если он еще не создан // Create an ad container if it hasn't yet been created
        if (adContainer == null) {
            adContainer = new FrameLayout(activity);
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams containerParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(adContainer, containerParams);
        }

        InteractiveAdView adView = null;
        // A placement with no entry leaves adView null and gets a new view below.
        if (interactiveViewMap.containsKey(placement)) {
            adView = interactiveViewMap.get(placement);
        }

        // Если еще не создан рекламный блок, то создаем // If the ad slot is not created yet, create it
        if (adView == null) {
            // As in showOne, the new view is visible by default, so forcing true makes its first
            // call load.
            initAutoClose = true;
            adView = new InteractiveAdView(activity);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adContainer.addView(adView, params);
            // Stored in the map, so a later call with this placement finds and reuses this view.
            interactiveViewMap.put(placement, adView);

            // Each placement's listener reports its own placement together with the geometry of
            // the call that created it.
            adView.setAdListener(new InteractiveAdListener() {
                @Override
                public void onAdLoaded(FenreriaAd ad) {
                    if (interactiveLoadListener != null) {
                        interactiveLoadListener.onInteractiveLoaded(placement, true, width, height, x, y);
                    }
                }

                @Override
                public void onAdLoadFailure(FenreriaAd ad, AdError error) {
                    StringDecoder.decode(new byte[]{}, "");
                    String msg = StringDecoder.decode(new byte[]{}, "") + error.getErrorCode() +
                            StringDecoder.decode(new byte[]{}, "") + error.getErrorMessage();

                    if (interactiveLoadListener != null) {
                        interactiveLoadListener.onInteractiveLoaded(placement, false, width, height, x, y);
                    }
                }

                @Override
                public void onAdImpression(FenreriaAd ad) {
                }

                @Override
                public void onAdClicked(FenreriaAd ad) {
                }

                @Override
                public void onAdClosed(FenreriaAd ad) {
                }

                @Override
                public void onError(FenreriaAd ad, AdError error) {
                }
            });
        }

        // Visibility is tracked per view in this mode, so hiding one placement does not affect the
        // others.
        if (adView.getVisibility() != View.VISIBLE) {
            adView.setVisibility(View.VISIBLE);
        } else {
            callLoadAd = initAutoClose;
        }

        adView.setX(x);
        adView.setY(y);

        if (callLoadAd) {
            adView.showAd(width, height, false, placement);
        }
    }

    // Проинициализирована // It is initialized
    public boolean isInitialized() {
        return sdkInitialized;
    }

    public void setRewardedAdListener(RewardedAdListener rewardedListener) {
        this.rewardedAdListener = rewardedListener;
    }

    /**
     * Polling drives preloading: a not-ready answer also starts a load, subject to every guard in
     * loadRewarded.
     */
    public boolean isRewardedAvailable() {
        if (isRewardedReady())
            return true;

        loadRewarded();
        return false;
    }

    public void presentRewarded() {
        // When no video is ready nothing happens and no load starts; isRewardedAvailable is the
        // call that triggers loading.
        if (isRewardedReady())
            rewardedVideoAd.show();
    }

    public boolean isAdVisible(String placement) {
        boolean isAdView = false;
        try {
            // In single mode the placement is ignored, and the shared container's visibility
            // decides the result.
            if (isMultiView) {
                // Проверяем если такой блок существует и он видим // Check if such an ad exists and is visible
                if (interactiveViewMap != null
                        && interactiveViewMap.containsKey(placement)
                        && interactiveViewMap.get(placement).getVisibility() == View.VISIBLE) {
                    isAdView = true;
                }
            } else {
                // Проверяем если контейнер существует и он видим // Check if the container exists and is visible
                if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                    isAdView = true;
                }
            }
        } catch (Exception e) {
            // Any exception leaves the result false.
            e.printStackTrace();
        }

        String msg = StringDecoder.decode(new byte[]{}, "") + isAdView + StringDecoder.decode(new byte[]{}, "") + placement;

        return isAdView;
    }

    public void showInteractiveAd(String placement, int width, int height, int x, int y, boolean initAutoClose) {
        // The activity must be set with setActivity first; without one the call returns.
        Activity activity = getActivity();
        if (activity == null)
            return;

        String msg = StringDecoder.decode(new byte[]{}, "") + placement + " " + width + " " + height + " " + x + " " + y;

        try {
            // Shows are refused before SDK initialization, even when an activity is set.
            if (!sdkInitialized) {
                return;
            }

            if (isMultiView) {
                showMulti(placement, width, height, x, y, initAutoClose);
            } else {
                showOne(placement, width, height, x, y, initAutoClose);
            }
        } catch (Exception e) {
            // Exceptions from view creation or the SDK are printed and swallowed, so the caller
            // gets no failure signal; load results arrive only through InteractiveLoadListener.
            e.printStackTrace();
        }
    }

    public void hideAd(String placement) {
        String msg = StringDecoder.decode(new byte[]{}, "") + placement;

        try {
            if (!sdkInitialized) {
                return;
            }

            // In multi mode only the named view is hidden, and an unknown placement is ignored.
            if (isMultiView) {
                if (interactiveViewMap != null
                        && interactiveViewMap.containsKey(placement)) {
                    interactiveViewMap.get(placement).setVisibility(View.GONE);
                }
            } else if (adContainer != null) {
                // In single mode the whole container is hidden whatever placement is passed; the
                // next show makes it visible and requests new content.
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
