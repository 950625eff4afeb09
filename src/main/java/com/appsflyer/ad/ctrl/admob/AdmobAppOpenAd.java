/*
 * Loads and shows a full-screen app-open ad for one ad unit, driven by the activity and process
 * lifecycles. The constructor registers the object for both. Activity callbacks keep
 * currentActivity pointing at the activity that came forward last. Process start events run
 * showAdIfAvailable, which either shows the loaded ad on that activity or starts a load through
 * fetchAd. Dismissing a shown ad clears it and loads the next one, and recycle undoes both
 * registrations and blanks the unit id so further loads stop.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.reporting.EventTracker;
import decoder.StringDecoder;

public class AdmobAppOpenAd implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  private static final String TAG = StringDecoder.decode(new byte[]{}, "");
  /**
   * Mutable despite its constant-style name: recycle blanks it, updateUnitId replaces it, and
   * fetchAd skips loading while it is empty.
   */
  private String AD_UNIT_ID= "";
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  /**
   * Holds the loaded, not yet shown ad; set by the load callback and cleared when the ad is
   * dismissed or fails to show.
   */
  private AppOpenAd appOpenAd = null;
  private Activity currentActivity;
  /**
   * Static, so one flag is shared by all instances; it is set once an ad is on screen and cleared
   * on dismissal, keeping showAdIfAvailable from showing a second ad over it.
   */
  private static boolean isShowingAd = false;
  private final Application myApplication;


  /**
   * Registration happens here, so callbacks start as soon as the object is built; no ad is loaded
   * until the first process start event or an explicit fetchAd.
   */
  public AdmobAppOpenAd(Application myApplication, String adUnitId) {
    this.AD_UNIT_ID = adUnitId;
    this.myApplication = myApplication;
    this.myApplication.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /** Builds an ad request. */
  private AdRequest getAdRequest() {
    return new AdRequest.Builder().build();
  }

  private void logAd(String adId, String adTemplateZoneId, String adZoneId, String adType, String adPartner,
                     double revenue, String pid, String clickUrl, String countryCode, String from) {
    EventTracker.trackRevenueDetailed(adId, adTemplateZoneId, adZoneId, adType, adPartner, revenue, pid, clickUrl, countryCode, from);
  }

  /**
   * The load is asynchronous: appOpenAd is only filled when onAdLoaded fires later, so a call
   * right after fetchAd still sees no ad.
   */
  public void fetchAd() {
    if (myApplication == null) {
      return;
    }

    if (TextUtils.isEmpty(AD_UNIT_ID) || TextUtils.equals(AD_UNIT_ID, StringDecoder.decode(new byte[]{}, ""))) {
      return;
    }

    // Have unused ad, no need to fetch another.
    if (isAdAvailable()) {
      return;
    }

    // A failed load leaves appOpenAd unchanged, so the next foreground event reaches fetchAd again
    // through the else branch of showAdIfAvailable.
    loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
              @Override
              public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
              }

            };

    AdRequest request = getAdRequest();
    AppOpenAd.load(myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
  }

  /** Check if ad exists and can be shown. */
  public boolean isAdAvailable() {
    // Both parts count: an ad loaded while no activity is tracked is reported as unavailable.
    return appOpenAd != null && currentActivity != null;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Started and resumed both update the reference, so it follows whichever activity came to the
    // front last.
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Only the tracked activity clears the reference; destroying an older activity after a newer
    // one has started keeps the newer one.
    if (currentActivity == activity) {
      currentActivity = null;
    }
  }

  /**
   * Fires on the process-level start, when the app as a whole comes to the foreground, not once
   * per activity.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    showAdIfAvailable();
    StringDecoder.decode(new byte[]{}, "");
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppBackgrounded() {
    StringDecoder.decode(new byte[]{}, "");
  }

  public void onAppForegrounded() {
    StringDecoder.decode(new byte[]{}, "");

  }

  /**
   * After this, fetchAd returns early on the blank id; a failure while removing the process
   * observer is ignored, and the activity callbacks are already gone by then.
   */
  public void recycle() {
    AD_UNIT_ID = "";
    if (myApplication != null) {
      myApplication.unregisterActivityLifecycleCallbacks(this);
      try {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
      } catch (Exception ignore) {
      }
    }
  }

  /** Shows the ad if one isn't already showing. */
  public void showAdIfAvailable() {
    try {
      // When no ad can be shown, the else branch loads one instead, so each call either shows an
      // ad or prepares one.
      if (!isShowingAd && isAdAvailable() ) {
        StringDecoder.decode(new byte[]{}, "");
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                  @Override
                  public void onAdDismissedFullScreenContent() {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingAd = false;
                    // Loads the next ad right away so one can be ready by the next foreground
                    // event.
                    fetchAd();
                  }

                  @Override
                  public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The ad can't be shown again: drop it and fetch a new one.
                    appOpenAd = null;
                    fetchAd();
                  }

                  @Override
                  public void onAdShowedFullScreenContent() {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");

                    isShowingAd = true;
                    // Records the showing with a revenue of zero, empty pid and click URL, and the
                    // unit id as both the zone and the source argument.
                    logAd(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), AD_UNIT_ID, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), AD_UNIT_ID);
                  }

                  @Override
                  public void onAdImpression() {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");

                  }

                  @Override
                  public void onAdClicked() {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                    // Clicks log the same argument pattern as the showing above.
                    logAd(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), AD_UNIT_ID, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), AD_UNIT_ID);

                  }

                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);

      } else {
        StringDecoder.decode(new byte[]{}, "");
        fetchAd();
      }
    } catch (Exception ignore) {}
  }

  /**
   * Only later loads use the new id: empty or unchanged ids are ignored, and an ad already loaded
   * under the old id is neither dropped nor refetched.
   */
  public void updateUnitId(String unitId ) {
    if (TextUtils.isEmpty(unitId)) {
      StringDecoder.decode(new byte[]{}, "");
      return;
    }
    if (TextUtils.equals(unitId, AD_UNIT_ID)) {
      StringDecoder.decode(new byte[]{}, "");
      return;
    }

    AD_UNIT_ID = unitId;
    StringDecoder.decode(new byte[]{}, "");
  }

}
