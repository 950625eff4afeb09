/*
 * Keeps a single interstitial ad, loading it for an activity and showing it by placement. loadAd
 * or setAdUnitIdAndLoad builds the wrapper and its listener. show plays the ad only once it is
 * ready and stores the placement in lastPlacement, which each later listener callback reports.
 * Load and display failures post a delayed retry on the main handler with a doubling delay; loads,
 * displays and hides reset that delay, and a hide also loads the next ad at once.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import app.max.InterstitialAdWrapper;
import decoder.StringDecoder;

import java.util.Date;

public class InterstitialController {

    private static final InterstitialController instance;
    private static String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Static and public; show sets it and each listener callback passes it on, so events carry the
     * placement of the most recent show, or an empty string before any.
     */
    public static String lastPlacement;
    private InterstitialAdWrapper interstitialAd;
    /**
     * Epoch milliseconds of the last display or hide, 0 until then; read through getLastShownTime.
     */
    private long lastShownTime = 0;
    private AdControllerListener listener = null;
    private String adUnitId = "";
    /**
     * Exponent of the retry delay; a load, display or hide resets it to 0.
     */
    private int retryAttempt = 0;

    static {
        instance = new InterstitialController();
        lastPlacement = "";
    }

    private InterstitialController() {

    }

    public static InterstitialController getInstance() {
        return instance;
    }

    public InterstitialController loadAd(Activity activity) {
        createAndLoad(activity);
        return this;
    }


    public void markShownTime() {
        lastShownTime = new Date().getTime();
    }

    public boolean isReady(String placement) {
        // False before any wrapper has been created and while the current one has not finished
        // loading.
        if (interstitialAd == null) {
            return false;
        }
        if (interstitialAd.isReady()) {
            return true;
        }
        return false;
    }

    public void show(String placement) {
        // Does nothing when not ready. lastPlacement is set before showing so the display
        // callbacks carry this placement.
        if (isReady(placement)) {
            InterstitialController.lastPlacement = placement;
            interstitialAd.showWithPlacement(placement);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * Skips empty and unchanged ids. A new id builds and loads a new wrapper with the current
     * activity, which createAndLoad turns away if it is null or finishing.
     */
    public InterstitialController setAdUnitIdAndLoad(String adUnitId) {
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
        createAndLoad(AppHolder.getCurrentActivity());
        return this;
    }


    /**
     * Reloads whichever wrapper is current when it runs, not always the one that failed; a null
     * wrapper makes it a no-op.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.load();
            }
        }
    };


    private void resetRetry() {
        retryAttempt = 0;
    }

    // exponential backoff: 1s, 2s, 4s ... capped at 2^9 seconds
    private void scheduleRetry() {
        // retryAttempt is clamped before use. The first failure waits 2^0 * 1000 = 1000 ms and the
        // third waits 4000 ms, and from the tenth on the wait stays at 512000 ms.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delay = (int) (Math.pow(2, retryAttempt) * 1000);

        AppHolder.getMainHandler().postDelayed(retryRunnable, delay);

        // Incremented after posting, so the next failure doubles the wait.
        retryAttempt++;
    }

    public InterstitialController setListener(AdControllerListener listener) {
        this.listener = listener;
        return this;
    }


    public InterstitialController setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Logs and returns when the id is empty or equals the string StringDecoder yields here, or
     * when the activity is null or finishing. Otherwise each call builds a new wrapper, attaches
     * the listener and starts its load.
     */
    private void createAndLoad(Activity activity) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            interstitialAd = new InterstitialAdWrapper(adUnitId, activity);
            interstitialAd.setAdListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {


                    if (listener != null) {
                        listener.onAdLoaded(lastPlacement);
                    }
                    resetRetry();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    if (listener != null) {
                        listener.onAdLoadFailed(lastPlacement);
                    }

                    // Failed loads back off, like failed displays below, until a load, display or
                    // hide resets the exponent.
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                    if (listener != null) {
                        listener.onAdShow(lastPlacement);
                    }

                    markShownTime();

                    resetRetry();

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdClicked(lastPlacement);
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {

                    // After a hide the same wrapper loads the next ad right away, and the shown
                    // time is stamped again.
                    resetRetry();

                    if (interstitialAd != null) {
                        interstitialAd.load();
                    }

                    if (listener != null) {
                        listener.onAdHidden(lastPlacement);
                    }

                    markShownTime();

                }
            });
            interstitialAd.load();
            return;
        }

        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
    }


}
