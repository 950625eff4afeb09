/*
 * Wraps a MaxAdView banner. The constructor creates the view and installs its own ad and revenue
 * listeners. Those listeners forward every event to optional listeners set later through
 * setAdListener and setRevenueListener, and also hand display, click and paid-revenue events to
 * AdRevenueReporter. Callers place the view with addTo, start it with load, and end with destroy.
 * On each load the wrapper stops auto refresh while the view has no parent and restarts it once
 * attached, tracking the state in autoRefreshEnabled.
 */
package app.max;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import decoder.StringDecoder;

public class BannerAdWrapper {

    private MaxAdView adView = null;
    /**
     * Optional; events that arrive while it is null are handled internally but not forwarded.
     */
    private MaxAdViewAdListener adListener;

    /**
     * Boolean flag true when ad auto refresh is on.
     */
    private boolean autoRefreshEnabled = true;
    /**
     * Optional revenue callback; the internal revenue listener still reports to AdRevenueReporter
     * when this is null.
     */
    private MaxAdRevenueListener revenueListener;

    public BannerAdWrapper(String adUnitId, Activity activity) {

        adView = new MaxAdView(adUnitId, activity);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Checked on every load. A banner with no parent stops refreshing. An attached one
                // restarts refresh only if an earlier load or a caller paused it, so
                // startAutoRefresh is not called again while refresh is already on.
                if (!isAttached()) {
                    // Pause auto refresh when the banner is not on screen.
                    pauseAutoRefresh();
                } else {
                    if (!autoRefreshEnabled) {
                        resumeAutoRefresh();
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }

            }

            @Override
            public void onAdLoadFailed (final String adUnitId,
                                        final MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, error);
                }

            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdDisplayed(ad);
                }

                // Reports after forwarding, so the caller's listener sees the display first; the
                // two decoded strings are passed through with the ad.
                AdRevenueReporter.reportAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        ad);
            }

            @Override
            public void onAdDisplayFailed (final MaxAd ad,
                                           final MaxError error) {

                if (adListener != null) {
                    adListener.onAdDisplayFailed(ad, error);
                }

            }

            @Override
            public void onAdHidden(final MaxAd ad) {

                if (adListener != null) {
                    adListener.onAdHidden(ad);
                }

            }

            @Override
            public void onAdClicked(final MaxAd ad) {

                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }

                // Clicks go through the same reporting call as displays, with the same two decoded
                // arguments.
                AdRevenueReporter.reportAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        ad);
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {

                if (adListener != null) {
                    adListener.onAdExpanded(ad);
                }
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdCollapsed(ad);
                }

            }

        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }

                // Paid revenue is reported whether or not a caller's revenue listener is set.
                AdRevenueReporter.reportAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        ad);
            }
        });
    }

    public void release() {

    }

    /**
     * Any exception from getParent counts as not attached, which makes onAdLoaded pause refresh.
     */
    private boolean isAttached() {
        try {
            return adView != null && adView.getParent() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops refresh first, then detaches the view from its parent so the layout no longer holds
     * it, then destroys the view. Errors while detaching are ignored so the destroy call still
     * runs.
     */
    public void destroy() {
        pauseAutoRefresh();

        try {
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        } catch (Exception e) {
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * autoRefreshEnabled changes only when adView is non-null, so it stays in step with the calls
     * actually made on the view.
     */
    public void resumeAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public void pauseAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void setAdListener(MaxAdViewAdListener listener) {
        this.adListener = listener;
    }

    public ViewParent getParentView() {
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    public void load() {
        if(adView != null) {
            adView.loadAd();
        }
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Converts dp to pixels rounded to nearest: at density 2.75, 320 x 50 dp gives 880.5 → 880 and
     * 138 px. The view gets these fixed sizes in the given FrameLayout, and Android's addView
     * rejects a view that already has a parent.
     */
    public void addTo(FrameLayout bannerAdLayout, int widthDp, int heightDp) {
        float density = bannerAdLayout.getResources().getDisplayMetrics().density;
        bannerAdLayout.addView(adView, new FrameLayout.LayoutParams((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f)));
    }
}
