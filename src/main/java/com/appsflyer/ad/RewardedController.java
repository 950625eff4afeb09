/*
 * Keeps a single rewarded ad, loading it for an activity and showing it by placement.
 * createAndLoad gets the wrapper from RewardedAdWrapper.getInstance and wires a listener that
 * passes events, tagged with lastPlacement, on to the AdControllerListener. Failures retry with a
 * doubling delay through the main handler. A display starts a timer that a hide clears, and
 * isReady forces a reload once an ad has been shown for over 45 seconds without a hide. Any
 * exception during setup is printed and dropped.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.max.RewardedAdWrapper;
import decoder.StringDecoder;

public class RewardedController {

    private String adUnitId = "";

    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    private static final RewardedController instance;
    private RewardedAdWrapper rewardedAd;
    private int retryAttempt = 0;

    /**
     * Epoch milliseconds when an ad was displayed, and 0 when none is showing; isReady uses it to
     * spot an ad that never reported being hidden.
     */
    private long lastShownTime = 0;

    /**
     * Static and public; show sets it and each listener callback reports it, so events carry the
     * most recent show's placement, or an empty string before any.
     */
    public static String lastPlacement;
    private AdControllerListener listener = null;


    private RewardedController() {
    }


    public static RewardedController getInstance() {
        return instance;
    }

    public boolean isReady(String placement) {
        // False until createAndLoad has got past its checks and assigned a wrapper.
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // reload if an ad has been showing for more than 45s without being hidden
        if (lastShownTime > 0 && System.currentTimeMillis() - lastShownTime > 45000) {
            // Clearing it first means each stall forces one reload. For example, a display at 0 ms
            // followed by isReady at 50000 ms triggers loadAd, while a call at 30000 ms does not.
            lastShownTime = 0;
            rewardedAd.loadAd();
        }
        return false;
    }

    public void show(String placement) {

        // A not-ready call shows nothing, but it may still start the stall reload inside isReady.
        if (isReady(placement)) {
            RewardedController.lastPlacement = placement;
            rewardedAd.showAd(placement);
        }
    }


    public RewardedController loadAd(Activity activity) {
        createAndLoad(activity);
        return this;
    }

    public RewardedController setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public RewardedController setListener(AdControllerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Skips empty and unchanged ids. A new id loads through createAndLoad with the current
     * activity, which is turned away if it is null or finishing.
     */
    public RewardedController setAdUnitIdAndLoad(String adUnitId) {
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

    private void createAndLoad(Activity activity) {
        // An exception from any step below is printed and swallowed, so the caller still gets this
        // controller back.
        try {

            if (TextUtils.isEmpty(adUnitId)) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            if (activity == null || activity.isFinishing()) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            // Obtained from getInstance, not constructed here; the listener is set again on each
            // call.
            rewardedAd = RewardedAdWrapper.getInstance(adUnitId, activity);

            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {

                    if (listener != null) {
                        listener.onAdLoaded(lastPlacement);
                    }
                    resetRetry();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getMessage());
                    if (listener != null) {
                        listener.onAdLoadFailed(lastPlacement);
                    }
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {

                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {

                    // Stamped before the listener is told, so isReady's 45 s check counts from the
                    // display.
                    lastShownTime = System.currentTimeMillis();

                    if (listener != null) {
                        listener.onAdShow(lastPlacement);
                    }

                    resetRetry();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdClicked(lastPlacement);
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // Cleared on hide so isReady no longer treats the ad as stalled.
                    lastShownTime = 0;

                    if (listener != null) {
                        listener.onAdHidden(lastPlacement);
                    }

                    resetRetry();

                    // The next rewarded ad is loaded right after a hide, once the retry exponent
                    // has been reset.
                    if (rewardedAd != null) {
                        rewardedAd.loadAd();
                    }


                }

                // Only this event leads to onAdRewarded; the video start and completion events are
                // ignored.
                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

                    if (listener != null) {
                        listener.onAdRewarded(lastPlacement);
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd maxAd) {

                }
            });

            rewardedAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetRetry() {
        retryAttempt = 0;
    }


    // exponential backoff: 1s, 2s, 4s ... capped at 2^9 seconds
    private void scheduleRetry() {
        // Same clamp as the interstitial: the first failure waits 1000 ms and the third 4000 ms,
        // and from the tenth on the wait stays at 2^9 * 1000 = 512000 ms.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delay = (int) (Math.pow(2, retryAttempt) * 1000);

        AppHolder.getMainHandler().postDelayed(retryRunnable, delay);

        retryAttempt++;
    }

    /**
     * Reloads whichever wrapper is current when it fires; a null wrapper makes it a no-op.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };


    static {
        // Built once when the class is initialised, so getInstance returns the same controller on
        // every call.
        instance = new RewardedController();
        lastPlacement = "";
    }
}
